/*
 * Registers the single image row layout on the adapter. Each row gets a holder setup that binds
 * one image URL for this fragment and deal. The call chain runs from DaiDealImagesSetup through
 * this class to DaiDealImageHolderSetup and then DaiDealImageBinder.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class DaiDealImageAdapterSetup(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean
) : (EfficientAdapter<String>) -> Unit {
    override fun invoke(adapter: EfficientAdapter<String>) {
        adapter.addItem(
            R.layout.item_daideal_img,
            DaiDealImageHolderSetup(fragment, dailDeal)
        )
    }
}
