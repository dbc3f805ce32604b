package com.lorrero.android.safecompus.common.core

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/*
 * 用 Glide 把图片（网络地址、本地路径、Uri、资源 id……）加载进 ImageView，按 ImageOptions 设置占位图、
 * 错误图和圆形裁剪。地址为 null 时显示错误图。ImageView 为 null 时什么也不做。
 */

private fun ImageView.glideLoad(requestManager: RequestManager, source: Any?, options: ImageOptions) {
    var request = requestManager.load(source)
    if (options.placeholder != 0) request = request.placeholder(options.placeholder)
    if (options.error != 0) request = request.error(options.error).fallback(options.error)
    if (options.circleCrop) request = request.circleCrop()
    request.into(this)
}

/** context 为 null 时用 ImageView 自己的 Context。 */
private fun ImageView.glideOf(context: Context?): RequestManager = Glide.with(context ?: this.context)

/** 加载地址或资源（url 可以是 String，也可以是资源 id）。 */
fun ImageView?.loadImage(context: Context?, url: Any?, imageOptions: ImageOptions = ImageOptions()) {
    if (this == null) return
    glideLoad(glideOf(context), url, imageOptions)
}

/** 加载网络地址。 */
fun ImageView?.loadImage(context: Context?, url: String?, options: ImageOptions) {
    if (this == null) return
    glideLoad(glideOf(context), url, options)
}

/** 以 Activity 的生命周期加载网络地址。 */
fun ImageView?.loadImage(activity: Activity, url: String?, options: ImageOptions) {
    if (this == null) return
    glideLoad(Glide.with(activity), url, options)
}

/** 加载图片资源。 */
fun ImageView?.loadImage(context: Context?, @DrawableRes res: Int, options: ImageOptions) {
    if (this == null) return
    glideLoad(glideOf(context), res, options)
}

/** url 不为空时加载 url，否则加载 resId。 */
fun ImageView?.loadImage(context: Context?, url: String? = null, @DrawableRes resId: Int, options: ImageOptions) {
    if (this == null) return
    glideLoad(glideOf(context), url ?: resId, options)
}

/** 在 block 里设置选项后加载 source。 */
fun ImageView?.loadImage(context: Context?, source: Any?, block: ImageOptions.() -> Unit) {
    if (this == null) return
    glideLoad(glideOf(context), source, ImageOptions().apply(block))
}

/** 依次取 fragment、activity、context 中第一个不为空的作为 Glide 的生命周期。 */
fun ImageView?.loadImage(
    fragment: Fragment?,
    activity: Activity?,
    context: Context?,
    url: String?,
    imageOptions: ImageOptions
) {
    if (this == null) return
    val requestManager = when {
        fragment != null -> Glide.with(fragment)
        activity != null -> Glide.with(activity)
        else -> glideOf(context)
    }
    glideLoad(requestManager, url, imageOptions)
}

/** 用 ImageView 自己的 Context 加载网络地址，不设占位图。 */
fun ImageView?.loadImage(url: String?) {
    if (this == null) return
    glideLoad(Glide.with(this), url, ImageOptions())
}

/** 把 url（为空时 resId）加载进 iv。 */
fun loadImage(
    iv: ImageView?,
    url: String? = null,
    context: Context?,
    @DrawableRes resId: Int = 0,
    options: ImageOptions = ImageOptions()
) {
    iv.loadImage(context, url, resId, options)
}
