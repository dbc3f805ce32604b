/*
 * Redraws the map each time the emergency contact list changes. It clears the map, shows the
 * emergency location and asks the view model for equipment. It then flattens every bean's dtoList,
 * drops repeated cadreName values and starts one Glide icon request per contact that has
 * coordinates. Each request ends in a ContactMarkerTarget, which draws its marker asynchronously.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Dto
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean
import kotlin.jvm.internal.Ref

class ContactsObserver(val activity: EmergencyProcessMainActivity) :
    Observer<List<EmergencyContactBean>> {

    override fun onChanged(result: List<EmergencyContactBean>?) {
        if (result == null) return
        // Clearing happens before any new marker is requested, so markers from earlier emissions
        // do not pile up.
        activity.aMap!!.clear(true)
        activity.showEmLocation()
        activity.mViewModel.getAllEquipments()

        val allDto: List<Dto> = ArrayList()
        for (emergencyContactBean in result) {
            (allDto as ArrayList<Dto>).addAll(emergencyContactBean.dtoList)
        }
        // 按 cadreName 去重，保留首次出现的联系人
        val listgroup = HashSet<String?>()
        val newallDto = ArrayList<Dto>()
        for (dto in allDto) {
            // add returns false for a name already in the set. For example, names A, B, A keep 2
            // of 3 entries, and a null cadreName is kept only once.
            val flag = listgroup.add(dto.cadreName)
            if (flag) {
                newallDto.add(dto)
            }
        }

        Log.e("tag", "===去重前===" + allDto.size + "===去重后===" + newallDto.size)
        for (dto in newallDto) {
            if (dto.cadreLatitude == null || dto.cadreLongitude == null) continue
            val cadreName = dto.cadreName
            val options = RequestOptions()
            // A fresh marker view is inflated for each contact and wrapped in Ref holders so the
            // target can reach it when the load ends.
            val view = Ref.ObjectRef<View?>()
            view.element = View.inflate(activity, R.layout.view_map_mark, null)
            options.centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
            val ivHeader = Ref.ObjectRef<ImageView?> ()
            ivHeader.element = view.element!!.findViewById(R.id.iv_header)
            Glide.with(activity).asBitmap()
                .load(R.drawable.ic_user_group)
                .apply(options)
                .into(ContactMarkerTarget(this, ivHeader, dto, view))
        }
    }
}
