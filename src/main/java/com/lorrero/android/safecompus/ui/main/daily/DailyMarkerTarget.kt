package com.lorrero.android.safecompus.ui.main.daily

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean

/**
 * 日常首页地图上一台应急设备的标记：设备图片加载好后放进标记视图并在设备位置画出标记，
 * 加载失败时用标记视图本身（默认图）画。没有经纬度的设备不画。
 */
class DailyMarkerTarget(
    private val fragment: DailyFragment,
    private val ivHeader: ImageView,
    private val allEquipmentsBeanList: List<AllEquipmentsBean>,
    private val i: Int,
    private val view: View
) : SimpleTarget<Bitmap?>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        ivHeader.setImageBitmap(resource)
        drawMarker(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        drawMarker(fragment.convertViewToBitmap(view))
    }

    private fun drawMarker(icon: Bitmap) {
        val equipment = allEquipmentsBeanList[i]
        if (equipment.latitude == null || equipment.longitude == null) return
        val latLng = LatLng(equipment.latitude!!.toDouble(), equipment.longitude!!.toDouble())
        fragment.drawMarkerOnMap(latLng, icon, equipment.desc)
    }
}
