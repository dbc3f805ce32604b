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
 * Tree list adapter: nodes in pre-order, levels below defaultExpandLevel expanded at first. A click
 * toggles a row; setChecked checks a node with its descendants, and a parent is checked when all
 * its children are.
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

    /** All nodes, in pre-order. */
    protected val mAllNodes: MutableList<Node> = buildTree(datas, defaultExpandLevel)

    /** The visible nodes. */
    protected var mNodes: MutableList<Node> = visibleNodes()

    init {
        if (mTree.layoutManager == null) {
            mTree.layoutManager = LinearLayoutManager(mContext)
        }
    }

    fun getAllNodes(): List<Node> = mAllNodes

    /** Expands or collapses row position (leaves stay). */
    fun expandOrCollapse(position: Int) {
        val node = mNodes.getOrNull(position) ?: return
        if (node.isLeaf) return
        node.isExpand = !node.isExpand
        updateIcon(node)
        mNodes = visibleNodes()
        notifyDataSetChanged()
    }

    /** Checks or unchecks a node and its descendants, then recomputes its ancestors. */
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
        // Indent by level
        holder.itemView.setPadding(node.level * 30, 3, 3, 3)
        holder.itemView.setOnClickListener { expandOrCollapse(holder.adapterPosition) }
        onBindViewHolder(node, holder, position)
    }

    /** Subclasses bind a row. */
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
        // Children in the order given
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

    /** Whether node is an ancestor of candidate (guards against id cycles). */
    private fun isAncestor(node: Node, candidate: Node): Boolean {
        var p: Node? = candidate
        while (p != null) {
            if (p === node) return true
            p = p.parent
        }
        return false
    }
}
