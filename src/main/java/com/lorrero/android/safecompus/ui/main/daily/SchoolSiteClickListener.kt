/*
 * Opens the web detail screen for the user's school, passing schoolName and schoolUrl as web_name
 * and web_url; a missing user or field throws on click.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity

class SchoolSiteClickListener:View.OnClickListener {
    override fun onClick(p0: View?) {
        ActivityHelper.start(WebDetailActivity::class.java, mapOf("web_name" to UserInfoStore.userInfo!!.schoolName!! ,
                "web_url" to UserInfoStore.userInfo!!.schoolUrl!! ))
    }

}
