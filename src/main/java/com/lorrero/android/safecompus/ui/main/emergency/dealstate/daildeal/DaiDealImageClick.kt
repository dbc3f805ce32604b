/*
 * Opens a full-screen preview of all the deal's images in the fragment's activity when tapped.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.view.View
import cc.shinichi.library.ImagePreview
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class DaiDealImageClick(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean
) : View.OnClickListener {
    override fun onClick(it: View?) {
        // Does nothing when images is null, and requireActivity needs the fragment to be attached.
        if (dailDeal.images != null)
            ImagePreview.getInstance().setContext(fragment.requireActivity()).setImageList(dailDeal.images!!)
                .start();
    }
}
