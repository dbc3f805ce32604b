// Stand-in for zhpan BannerViewPager (com.zhpan.bannerview), which no registry here serves: the view holder that the app's banner holders extend; bindData gets the page's item, its position and the page count.
package com.zhpan.bannerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(data: T, position: Int, pageSize: Int)
}
