// Stand-in for the multilevel tree list (com.multilevel.treelist), which no registry here serves:
// only what the app calls.
package com.multilevel.treelist

/**
 * A tree node: id, parent id (a root when no parent is found) and name. TreeRecyclerAdapter links
 * nodes by id (equals) and keeps level, expanded and checked state.
 */
class Node(var id: Any?, var pId: Any?, var name: String?) {

    /** The parent; null for a root. */
    var parent: Node? = null

    /** Children, in the order given. */
    val children: MutableList<Node> = mutableListOf()

    /** Whether expanded (children shown). */
    var isExpand = false

    /** Whether checked. */
    var isChecked = false

    /** The expand / collapse icon; -1 for a leaf. */
    var icon = -1

    /** Level; 0 for a root. */
    val level: Int
        get() = parent?.let { it.level + 1 } ?: 0

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = children.isEmpty()

    /** Visible when all ancestors are expanded. */
    val isParentExpand: Boolean
        get() = parent?.let { it.isExpand && it.isParentExpand } ?: true
}
