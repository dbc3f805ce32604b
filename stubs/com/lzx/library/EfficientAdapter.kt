// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. A plain RecyclerView.Adapter: each row takes the first ViewHolderCreator whose
// isForViewType matches its item, is inflated from that creator's layout and bound by it.
package com.lzx.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EfficientAdapter<T : Any> : RecyclerView.Adapter<EfficientAdapter.ItemHolder>() {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    private val creators = mutableListOf<ViewHolderCreator<T>>()

    /** The data shown. */
    var items: MutableList<T> = mutableListOf()
        private set

    /** Replaces the data and refreshes the whole list. */
    fun submitList(list: List<T>?) {
        items = list?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun register(creator: ViewHolderCreator<T>): EfficientAdapter<T> {
        creators.add(creator)
        return this
    }

    /** Sets this as recyclerView's adapter (vertical linear layout if none is set). */
    fun attach(recyclerView: RecyclerView): EfficientAdapter<T> {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        recyclerView.adapter = this
        return this
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val index = creators.indexOfFirst { it.isForViewType(item, position) }
        check(index >= 0) { "EfficientAdapter: 第 $position 项没有匹配的条目类型 ($item)" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(creators[viewType].getResourceId(), parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val creator = creators[holder.itemViewType]
        creator.itemView = holder.itemView
        creator.onBindViewHolder(items[position], items, position, creator)
    }
}

/** A new adapter with item types added in init; attach(recyclerView) installs it. */
fun <T : Any> efficientAdapter(init: EfficientAdapter<T>.() -> Unit): EfficientAdapter<T> {
    val adapter = EfficientAdapter<T>()
    adapter.init()
    return adapter
}
