// Stand-in for the multilevel tree list (com.multilevel.treelist), which no registry here serves:
// only what the app calls.
package com.multilevel.treelist

/**
 * 树的一个结点：id、父结点的 id（找不到父结点的是根）和名字。TreeRecyclerAdapter 按 id 把
 * 结点连成树（id 用 equals 比较），并维护层级、展开和勾选状态。
 */
class Node(var id: Any?, var pId: Any?, var name: String?) {

    /** 父结点；根为 null。 */
    var parent: Node? = null

    /** 子结点，按传入列表中的先后。 */
    val children: MutableList<Node> = mutableListOf()

    /** 是否展开（显示子结点）。 */
    var isExpand = false

    /** 是否勾选。 */
    var isChecked = false

    /** 结点前显示的图标：展开 / 收起的图标，叶子为 -1。 */
    var icon = -1

    /** 层级：根为 0。 */
    val level: Int
        get() = parent?.let { it.level + 1 } ?: 0

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = children.isEmpty()

    /** 所有祖先都展开时才显示。 */
    val isParentExpand: Boolean
        get() = parent?.let { it.isExpand && it.isParentExpand } ?: true
}
