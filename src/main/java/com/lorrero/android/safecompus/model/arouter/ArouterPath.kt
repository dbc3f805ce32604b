/*
 * Route path constants, reachable through the companion object without creating an instance.
 */
package com.lorrero.android.safecompus.model.arouter

class ArouterPath {
    companion object{
        const val MAIN = "/SafeCompus/Main"
        const val UPANDDOWNLOAD="/SafeCompus/UpAndDownLoad"
    }

}
