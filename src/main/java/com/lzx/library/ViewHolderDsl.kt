/*
 * Turns lambdas into a ViewHolderCreator so a list item type can be declared in DSL style: the
 * layout id is fixed at construction, isForViewType and bindViewHolder store optional callbacks,
 * and the overrides delegate to them. With no predicate any non-null item matches; with no binder,
 * binding does nothing.
 */
package com.lzx.library

import androidx.annotation.LayoutRes

/**
 * @description 基于DSL的用法
 *
 */
class ViewHolderDsl<T : Any> : ViewHolderCreator<T> {

    private val resourceId: Int

    constructor(@LayoutRes res: Int) : super() {
        resourceId = res
    }

    private var viewType: ((T?, Int) -> Boolean)? = null
    fun isForViewType(viewType: (t: T?, position: Int) -> Boolean) {
        this.viewType = viewType
    }

    private var viewHolder: ((item: T?, position: Int, holder: ViewHolderCreator<T>) -> Unit)? = null
    fun bindViewHolder(holder: (item: T?, position: Int, holder: ViewHolderCreator<T>) -> Unit) {
        viewHolder = holder
    }

    override fun isForViewType(data: T?, position: Int): Boolean {
        viewType?.let {
            return it.invoke(data, position)
        }
        return data != null
    }

    override fun getResourceId(): Int {
        return resourceId
    }

    /**
     * The items list is not passed on; the lambda gets only the item, its position and the holder
     * the caller supplies.
     */
    override fun onBindViewHolder(data: T?, items: List<T>?, position: Int, holder: ViewHolderCreator<T>) {
        viewHolder?.invoke(data, position, holder)
    }
}
