// Stand-in for the multilevel tree list (com.multilevel.treelist), which no registry here serves:
// only what the app calls. A RecyclerView adapter over the visible nodes of a tree built from a
// flat list of Node(id, pId, name); a subclass makes the rows (onCreateViewHolder) and binds
// them (onBindViewHolder(node, holder, position)).
package com.multilevel.treelist

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 树形列表适配器：结点按树的先序排列，层级小于 defaultExpandLevel 的结点一开始展开。
 * 点一行展开或收起它的子结点；setChecked 勾选一个结点时连同全部子孙一起勾选，
 * 父结点在全部子结点都勾选时才算勾选。
 */
abstract class TreeRecyclerAdapter(
    protected val mTree: RecyclerView,
    protected val mContext: Context,
    datas: List<Node>,
    defaultExpandLevel: Int,
    protected val iconExpand: Int,
    protected val iconNoExpand: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /** 全部结点，按树的先序。 */
    protected val mAllNodes: MutableList<Node> = buildTree(datas, defaultExpandLevel)

    /** 当前显示的结点。 */
    protected var mNodes: MutableList<Node> = visibleNodes()

    init {
        if (mTree.layoutManager == null) {
            mTree.layoutManager = LinearLayoutManager(mContext)
        }
    }

    fun getAllNodes(): List<Node> = mAllNodes

    /** 展开或收起第 position 行（叶子不变）。 */
    fun expandOrCollapse(position: Int) {
        val node = mNodes.getOrNull(position) ?: return
        if (node.isLeaf) return
        node.isExpand = !node.isExpand
        updateIcon(node)
        mNodes = visibleNodes()
        notifyDataSetChanged()
    }

    /** 勾选或取消一个结点及其全部子孙，并重新算出祖先的勾选状态。 */
    fun setChecked(node: Node, checked: Boolean) {
        setSubtreeChecked(node, checked)
        var p = node.parent
        while (p != null) {
            p.isChecked = p.children.all { it.isChecked }
            p = p.parent
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mNodes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = mNodes[position]
        // 按层级缩进
        holder.itemView.setPadding(node.level * 30, 3, 3, 3)
        holder.itemView.setOnClickListener { expandOrCollapse(holder.adapterPosition) }
        onBindViewHolder(node, holder, position)
    }

    /** 子类绑定一行。 */
    abstract fun onBindViewHolder(node: Node, holder: RecyclerView.ViewHolder, position: Int)

    private fun setSubtreeChecked(node: Node, checked: Boolean) {
        node.isChecked = checked
        node.children.forEach { setSubtreeChecked(it, checked) }
    }

    private fun visibleNodes(): MutableList<Node> = mAllNodes.filter { it.isRoot || it.isParentExpand }.toMutableList()

    private fun updateIcon(node: Node) {
        node.icon = when {
            node.isLeaf -> -1
            node.isExpand -> iconExpand
            else -> iconNoExpand
        }
    }

    private fun buildTree(datas: List<Node>, defaultExpandLevel: Int): MutableList<Node> {
        datas.forEach { it.parent = null; it.children.clear() }
        val byId = HashMap<Any?, Node>()
        datas.forEach { if (!byId.containsKey(it.id)) byId[it.id] = it }
        // 子结点按传入列表中的先后加入
        for (node in datas) {
            val parent = byId[node.pId]
            if (parent != null && parent !== node && !isAncestor(node, parent)) {
                node.parent = parent
                parent.children.add(node)
            }
        }
        val sorted = mutableListOf<Node>()
        fun visit(n: Node) {
            sorted.add(n)
            n.children.forEach { visit(it) }
        }
        datas.filter { it.isRoot }.forEach { visit(it) }
        sorted.forEach {
            it.isExpand = it.level < defaultExpandLevel
            updateIcon(it)
        }
        return sorted
    }

    /** node 是否是 candidate 的祖先（防止 id 成环）。 */
    private fun isAncestor(node: Node, candidate: Node): Boolean {
        var p: Node? = candidate
        while (p != null) {
            if (p === node) return true
            p = p.parent
        }
        return false
    }
}
