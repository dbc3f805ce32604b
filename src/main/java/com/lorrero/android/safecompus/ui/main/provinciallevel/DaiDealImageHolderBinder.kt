/*
 * Binds one image cell: it loads the URL into ivShowImg and attaches a click handler that previews
 * the deal's images. DaiDealImageHolderSetup creates one per holder and hands in itself and the
 * DSL, which gives access to the item view.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.widget.ImageView
import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage

internal class DaiDealImageHolderBinder :
    (String?, Int, ViewHolderCreator<String>) -> Unit {
    val outer: DaiDealImageHolderSetup
    val dsl: ViewHolderDsl<String>

    constructor(outer: DaiDealImageHolderSetup, dsl: ViewHolderDsl<String>) {
        this.outer = outer
        this.dsl = dsl
    }

    override fun invoke(
        it: String?,
        position: Int,
        viewHolder: ViewHolderCreator<String>
    ) {
        // itemView must be set when binding runs, since !! is applied.
        dsl.itemView!!.findViewById<ImageView>(R.id.ivShowImg).apply {
            // Loads with the application context rather than the view's, uses the launcher icon
            // for both placeholder and error, and applies no circular crop.
            loadImage(
                context = App.getInstance().applicationContext,
                url = it,
                imageOptions = ImageOptions().apply {
                    placeholder = R.drawable.ic_launcher
                    error = R.drawable.ic_launcher
                    isCircleCrop = false
                }
            )
            // Passing this binder lets the click handler walk the outer links back to the deal and
            // its host.
            setOnClickListener(DaiDealImageClick(this@DaiDealImageHolderBinder))
        }
    }
}
