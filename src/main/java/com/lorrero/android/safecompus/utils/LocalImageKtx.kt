/*
 * Loads a drawable bundled with the app into an ImageView through Glide. A Java-friendly top-level
 * twin delegates to the extension.
 */
package com.lorrero.android.safecompus.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads the drawable res with Glide, with placeholder while loading and on failure.
 */
fun ImageView.loadLocalSingleUri(@DrawableRes res: Int, @DrawableRes placeholder: Int) {
    // Uses the view's own context, so the load follows the lifecycle of the screen that hosts the
    // view.
    Glide.with(context)
        .load(res)
        .placeholder(placeholder)
        .error(placeholder)
        .into(this)
}

/**
 * The same, with the ImageView as a parameter.
 */
@JvmName("loadLocalSingleUriInto")
fun loadLocalSingleUri(imageView: ImageView, @DrawableRes res: Int, @DrawableRes placeholder: Int) {
    imageView.loadLocalSingleUri(res, placeholder)
}
