/*
 * Receives string updates and compares each non-null value with "isRefresh".
 */
package com.lorrero.android.safecompus.ui.main.daily

import androidx.lifecycle.Observer

class RefreshObserver: Observer<String> {
    override fun onChanged(t: String?) {
        if(t!=null){
            if(t.equals("isRefresh")){

            }
        }
    }
}
