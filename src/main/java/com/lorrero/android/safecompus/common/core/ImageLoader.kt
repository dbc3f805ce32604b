/*
 * Every public overload returns early on a null view, picks a RequestManager and hands off to
 * glideLoad, so the options behave the same everywhere. The overloads differ only in what the
 * RequestManager is bound to and which source they pass.
 */
package com.lorrero.android.safecompus.common.core

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/*
 * Loads an image (URL, file path, Uri, resource id...) into an ImageView with Glide, with the ImageOptions'
 * placeholder, error image and circle crop. A null address shows the error image; a null ImageView does nothing.
 */

private fun ImageView.glideLoad(requestManager: RequestManager, source: Any?, options: ImageOptions) {
    var request = requestManager.load(source)
    // A value of 0 means not set and adds nothing to the request.
    if (options.placeholder != 0) request = request.placeholder(options.placeholder)
    // fallback is Glide's image for a null model. Setting it to the error image is what makes a
    // null address show that image.
    if (options.error != 0) request = request.error(options.error).fallback(options.error)
    if (options.circleCrop) request = request.circleCrop()
    request.into(this)
}

/** Uses the ImageView's own context when context is null. */
private fun ImageView.glideOf(context: Context?): RequestManager = Glide.with(context ?: this.context)

/** Loads an address or a resource (url may be a String or a resource id). */
fun ImageView?.loadImage(context: Context?, url: Any?, imageOptions: ImageOptions = ImageOptions()) {
    if (this == null) return
    glideLoad(glideOf(context), url, imageOptions)
}

/** Loads a URL. */
fun ImageView?.loadImage(context: Context?, url: String?, options: ImageOptions) {
    if (this == null) return
    glideLoad(glideOf(context), url, options)
}

/** Loads a URL tied to the activity's lifecycle. */
fun ImageView?.loadImage(activity: Activity, url: String?, options: ImageOptions) {
    if (this == null) return
    glideLoad(Glide.with(activity), url, options)
}

/** Loads a drawable resource. */
fun ImageView?.loadImage(context: Context?, @DrawableRes res: Int, options: ImageOptions) {
    if (this == null) return
    glideLoad(glideOf(context), res, options)
}

/** Loads url, or resId when url is empty. */
fun ImageView?.loadImage(context: Context?, url: String? = null, @DrawableRes resId: Int, options: ImageOptions) {
    if (this == null) return
    // Example: a null or "" url loads resId; any other string, even a blank one, is loaded as is.
    glideLoad(glideOf(context), if (url.isNullOrEmpty()) resId else url, options)
}

/** Loads source with the options set in block. */
fun ImageView?.loadImage(context: Context?, source: Any?, block: ImageOptions.() -> Unit) {
    if (this == null) return
    // A new ImageOptions for each call, changed only by block.
    glideLoad(glideOf(context), source, ImageOptions().apply(block))
}

/** Glide follows the first non-null of fragment, activity and context. */
fun ImageView?.loadImage(
    fragment: Fragment?,
    activity: Activity?,
    context: Context?,
    url: String?,
    imageOptions: ImageOptions
) {
    if (this == null) return
    // With a fragment, the load stops along with the fragment. The last branch also falls back to
    // the view's own context when context is null.
    val requestManager = when {
        fragment != null -> Glide.with(fragment)
        activity != null -> Glide.with(activity)
        else -> glideOf(context)
    }
    glideLoad(requestManager, url, imageOptions)
}

/** Loads a URL with the ImageView's context, no placeholder. */
fun ImageView?.loadImage(url: String?) {
    if (this == null) return
    // Glide.with(view) finds the host fragment or activity of the view.
    glideLoad(Glide.with(this), url, ImageOptions())
}

/** Loads url (or resId when it is empty) into iv. */
fun loadImage(
    iv: ImageView?,
    url: String? = null,
    context: Context?,
    @DrawableRes resId: Int = 0,
    options: ImageOptions = ImageOptions()
) {
    // Forwards to the url-or-resId overload on the view, which also handles a null iv.
    iv.loadImage(context, url, resId, options)
}
