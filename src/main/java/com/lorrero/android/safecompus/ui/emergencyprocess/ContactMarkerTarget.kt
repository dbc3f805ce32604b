/*
 * Glide bitmap target that places one contact (a Dto) on the map after its icon request finishes,
 * reaching the activity through the ContactsObserver. On success the bitmap is shown in ivHeader
 * and drawn as the marker. On failure the inflated marker view held in view is rendered to a
 * bitmap instead.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrero.android.safecompus.model.bean.Dto
import kotlin.jvm.internal.Ref

/**
 * @description: 通讯录图标的动态的请求
 * @param observer
 * ivHeader : 图片
 * dto
 * view : 加载失败时使用的标记视图
 *
 **/
class ContactMarkerTarget(
    private val observer: ContactsObserver,
    private val ivHeader: Ref.ObjectRef<ImageView?>,
    private val dto: Dto, private val view: Ref.ObjectRef<View?>
) : SimpleTarget<Bitmap?>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        ivHeader.element!!.setImageBitmap(resource)
        // Without both cadre coordinates no marker is drawn, though the header image has already
        // been set.
        if (dto.cadreLatitude == null || dto.cadreLongitude == null) return
        val latLng = LatLng(
            java.lang.Double.valueOf(dto.cadreLatitude!!),
            java.lang.Double.valueOf(dto.cadreLongitude!!)
        )
        observer.activity.drawMarkerOnMap(latLng, resource, dto.group, dto.cadreName)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val bitmap = observer.activity.convertViewToBitmap(view.element!!)

        if (dto.cadreLatitude == null || dto.cadreLongitude == null) return
        val latLng = LatLng(
            java.lang.Double.valueOf(dto.cadreLatitude!!),
            java.lang.Double.valueOf(dto.cadreLongitude!!)
        )
        // The failure marker passes cadreEvent rather than group as its first text, with cadreName
        // as the second.
        observer.activity.drawMarkerOnMap(latLng, bitmap, dto.cadreEvent, dto.cadreName)
    }
}
