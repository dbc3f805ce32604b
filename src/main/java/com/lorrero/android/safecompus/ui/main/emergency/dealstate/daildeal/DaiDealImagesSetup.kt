/*
 * Configures the image RecyclerView by giving it the URL list as its data source and installing
 * the image adapter.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.RecycleSetup
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import kotlin.jvm.internal.Ref

internal class DaiDealImagesSetup(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean,
    private val list: Ref.ObjectRef<MutableList<String>>
) : (RecycleSetup<String>) -> Unit {
    override fun invoke(setup: RecycleSetup<String>) {

        // The list is read through the Ref when this runs, so its contents at that moment count.
        // When it is empty, dataSource is skipped, but the adapter is still set.
        if (list.element.size != 0) {
            setup.dataSource(list.element)
        }
        setup.adapter(
            DaiDealImageAdapterSetup(fragment, dailDeal)
        )
    }
}
