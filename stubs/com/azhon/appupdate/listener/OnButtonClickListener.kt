// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: the listener the app's screens implement for the update dialog's buttons.
package com.azhon.appupdate.listener

interface OnButtonClickListener {
    /** id: UPDATE (立即更新) or CANCEL (取消). */
    fun onButtonClick(id: Int)

    companion object {
        const val UPDATE = 0
        const val CANCEL = 1
    }
}
