/*
 * The tree library handles the nodes: it hands each visible Node to onBindViewHolder and acts on
 * setChecked. This subclass only builds a fixed row in code and fills it from the node.
 */
package com.lorrero.android.safecompus.common.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.multilevel.treelist.Node
import com.multilevel.treelist.TreeRecyclerAdapter

/**
 * The department tree for choosing recipients: each row has an expand icon, a check box and the name; a tap
 * expands or collapses, checking also checks the children. The rows are made in code.
 */
class SimpleTreeRecyclerAdapter(
    mTree: RecyclerView,
    context: Context,
    datas: List<Node>,
    defaultExpandLevel: Int,
    iconExpand: Int,
    iconNoExpand: Int
) : TreeRecyclerAdapter(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Sizes are in dp scaled by density; for example, the 48 dp minimum height is 144 px
            // at density 3.
            minimumHeight = (48 * density).toInt()
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val icon = ImageView(parent.context)
        // A fixed 24 dp square keeps the name column aligned whether or not the icon is shown.
        row.addView(icon, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()).apply {
            leftMargin = (10 * density).toInt()
        })
        val checkBox = CheckBox(parent.context)
        row.addView(checkBox, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        val label = TextView(parent.context).apply {
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        // Zero width with weight 1 lets the name take the rest of the row's width after the icon
        // and check box.
        row.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return TreeHolder(row, icon, checkBox, label)
    }

    override fun onBindViewHolder(node: Node, holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as TreeHolder
        // A node icon of -1 gets no image. INVISIBLE, unlike GONE, keeps the space, so names at
        // the same level line up.
        if (node.icon == -1) {
            h.icon.visibility = View.INVISIBLE
        } else {
            h.icon.visibility = View.VISIBLE
            h.icon.setImageResource(node.icon)
        }
        h.label.text = node.name
        // Each bind installs a fresh listener for this row's node, so a recycled check box reports
        // to the node now shown, not the previous one.
        h.checkBox.setOnClickListener(null)
        h.checkBox.isChecked = node.isChecked
        // Reads isChecked after the click has toggled it, so the node receives the state the box
        // now shows.
        h.checkBox.setOnClickListener { setChecked(node, h.checkBox.isChecked) }
    }

    private class TreeHolder(
        itemView: View,
        val icon: ImageView,
        val checkBox: CheckBox,
        val label: TextView
    ) : RecyclerView.ViewHolder(itemView)
}
