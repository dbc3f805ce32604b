package com.lorrero.android.safecompus.utils

/** Compares two version names part by part as numbers, so "1.10" is newer than "1.9". */
fun compareVersion(a: String, b: String): Int {
    val x = a.split(".")
    val y = b.split(".")
    for (i in 0 until maxOf(x.size, y.size)) {
        val p = x.getOrNull(i)?.takeWhile { c -> c.isDigit() }?.toIntOrNull() ?: 0
        val q = y.getOrNull(i)?.takeWhile { c -> c.isDigit() }?.toIntOrNull() ?: 0
        if (p != q) return p.compareTo(q)
    }
    return 0
}

/**
 * The update's version code from its name, read part by part as [compareVersion] does (three parts
 * of up to three digits), so a newer name gives a larger code and a suffix ("-beta") is left out.
 */
fun versionCodeOf(name: String): Int = (name.split(".") + List(3) { "0" }).take(3)
    .fold(0) { code, part -> code * 1000 + (part.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0) }
