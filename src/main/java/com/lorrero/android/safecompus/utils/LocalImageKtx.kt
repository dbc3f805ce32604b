package com.lorrero.android.safecompus.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * 用 Glide 加载本地图片资源 res，加载中和失败时显示 placeholder。
 */
fun ImageView.loadLocalSingleUri(@DrawableRes res: Int, @DrawableRes placeholder: Int) {
    Glide.with(context)
        .load(res)
        .placeholder(placeholder)
        .error(placeholder)
        .into(this)
}

/**
 * 同上，ImageView 作为参数传入。
 */
@JvmName("loadLocalSingleUriInto")
fun loadLocalSingleUri(imageView: ImageView, @DrawableRes res: Int, @DrawableRes placeholder: Int) {
    imageView.loadLocalSingleUri(res, placeholder)
}
