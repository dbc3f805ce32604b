/*
 * Holds userDataId as a plain string in the SP_USER_DATA_ID preferences store, with no JSON step.
 */
package com.lorrero.android.safecompus.model.store

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue

object UserDataIdStore {

    /*-----userDataId-----*/
    private const val SP_USER_DATA_ID = "sp_user_data_id"
    private const val KEY_USER_DATA_ID = "userDataId"

    fun getUserDataId(): String {
        // Returns an empty string rather than null when nothing is saved, so callers must test for
        // emptiness.
        return getSpValue(SP_USER_DATA_ID, App.instance, KEY_USER_DATA_ID, "")
    }

    fun setUserDataId(userDataId: String) {
        putSpValue(SP_USER_DATA_ID, App.instance, KEY_USER_DATA_ID, userDataId)
    }

    fun clearDataId() {
        clearSpValue(SP_USER_DATA_ID, App.instance)
    }
}
