/*
 * Stores every emitted list of emergency resource types in EmergencyResourceTypeStore, replacing
 * the previous value so that later readers see the latest list.
 */
package com.lorrero.android.safecompus.ui.main.daily

import androidx.lifecycle.Observer
import com.lorrero.android.safecompus.model.bean.EmergenceResourcesType
import com.lorrero.android.safecompus.model.store.EmergencyResourceTypeStore

object EmergencyResourceObserver :Observer<List<EmergenceResourcesType>> {
    override fun onChanged(t: List<EmergenceResourcesType>) {
        EmergencyResourceTypeStore.emergencyResourceType = t
    }
}
