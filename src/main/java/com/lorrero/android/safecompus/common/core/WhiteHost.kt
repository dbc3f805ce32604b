package com.lorrero.android.safecompus.common.core

/**
 * 允许在 App 内 WebView 中打开的域名：平台自己的 H5 页面和静态页面所在的域名。
 */
fun whiteHostList(): List<String> = listOf(
    "campus-portal.example",
    "web.campus-portal.example",
    "portal.example",
    "web-portal.example",
    "middle-web.example",
    "todo-portal.example",
    "todo-portal-two.example",
    "cdn.example",
    "campus-files.example"
)
