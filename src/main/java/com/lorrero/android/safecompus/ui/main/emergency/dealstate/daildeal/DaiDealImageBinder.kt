/*
 * Binds one image URL into a list row by loading it into the row's ImageView. It also makes a tap
 * on that image open a preview of the deal's images.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.widget.ImageView
import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class DaiDealImageBinder(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean,
    private val dsl: ViewHolderDsl<String>
) : (String?, Int, ViewHolderCreator<String>) -> Unit {
    override fun invoke(item: String?, index: Int, holder: ViewHolderCreator<String>) {
        // The DSL's itemView must be set before binding runs, and the ImageView is looked up again
        // on every bind.
        val ivShowImg = dsl.itemView!!.findViewById<ImageView>(R.id.ivShowImg)
        ivShowImg.loadImage(
            context = App.instance.applicationContext,
            url = item,
            imageOptions = ImageOptions().also {
                it.placeholder = R.drawable.ic_launcher
                it.error = R.drawable.ic_launcher
                it.circleCrop = false
            }
        )
        // A fresh listener is set on every bind, replacing any left on a reused row. The tap
        // previews the deal's whole image list rather than only this item, and index is not used.
        ivShowImg.setOnClickListener(DaiDealImageClick(fragment, dailDeal));
    }
}
