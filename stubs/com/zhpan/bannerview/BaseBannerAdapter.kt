// Stand-in for zhpan BannerViewPager (com.zhpan.bannerview), which no registry here serves: only what the app's adapters extend. A RecyclerView adapter that inflates getLayoutId(viewType), makes the holder with createViewHolder and hands each item to onBind with its position and the page count.
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBannerAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {

    protected val mList: MutableList<T> = ArrayList()

    /** The current page data */
    val data: List<T> get() = mList

    fun setData(list: List<T>?) {
        mList.clear()
        if (list != null) mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * This stub has one row per item and never loops, unlike BannerViewPager's adapter, which
     * reports a very large count when looping is on and maps each position back to an item.
     */
    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        return createViewHolder(itemView, viewType)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBind(holder, mList[position], position, mList.size)
    }

    /** Binds a page: data is the page's data, pageSize the page count. */
    protected abstract fun onBind(holder: VH, data: T, position: Int, pageSize: Int)

    abstract fun createViewHolder(itemView: View, viewType: Int): VH

    abstract fun getLayoutId(viewType: Int): Int
}
