package com.lorrero.android.safecompus.common.core

/**
 * Hosts the in-app WebView may open: those of the platform's own H5 and static pages.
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
