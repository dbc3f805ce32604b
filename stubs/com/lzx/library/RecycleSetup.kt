// Stand-in for EfficientAdapter (com.lzx.library), which no registry here serves: only what the
// app calls. RecyclerView.setup { dataSource(list); adapter { addItem(..) { .. } } } builds an
// EfficientAdapter, fills it with the data source and puts it on the RecyclerView.
package com.lzx.library

import androidx.recyclerview.widget.RecyclerView

class RecycleSetup<T : Any> internal constructor(val recyclerView: RecyclerView) {

    private var data: List<T> = emptyList()
    private var efficientAdapter: EfficientAdapter<T>? = null

    /** The list data. */
    fun dataSource(data: List<T>) {
        this.data = data
        efficientAdapter?.submitList(data)
    }

    /** The adapter; item types are added with addItem in init. */
    fun adapter(init: EfficientAdapter<T>.() -> Unit) {
        val adapter = efficientAdapter<T>(init)
        efficientAdapter = adapter
        adapter.submitList(data)
    }

    internal fun build(): EfficientAdapter<T> {
        val adapter = efficientAdapter ?: EfficientAdapter<T>().also { efficientAdapter = it }
        adapter.submitList(data)
        return adapter.attach(recyclerView)
    }
}

/** block gives data and adapter, installed on this RecyclerView at the end. */
fun <T : Any> RecyclerView.setup(block: RecycleSetup<T>.() -> Unit): RecycleSetup<T> {
    val setup = RecycleSetup<T>(this)
    setup.block()
    setup.build()
    return setup
}

/** Same as recyclerView.setup(block). */
@JvmName("setupOn")
fun <T : Any> setup(recyclerView: RecyclerView, block: RecycleSetup<T>.() -> Unit): RecycleSetup<T> =
    recyclerView.setup(block)
