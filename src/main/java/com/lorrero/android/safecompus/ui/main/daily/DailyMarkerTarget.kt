/*
 * A Glide target that turns a device's loaded image into a map marker, which DailyFragment draws
 * at device i of the list. If loading fails, it uses a bitmap of the whole marker view instead.
 * Both outcomes end in drawMarker.
 */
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
 * The marker of an emergency device on the daily home's map: once its image loads it goes into the marker
 * view, drawn at the device; on failure the default view is drawn. Devices without a position are skipped.
 */
class DailyMarkerTarget(
    private val fragment: DailyFragment,
    private val ivHeader: ImageView,
    private val allEquipmentsBeanList: List<AllEquipmentsBean>,
    private val i: Int,
    private val view: View
) : SimpleTarget<Bitmap?>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        // The bitmap goes into the marker view's header image and is also used directly as the
        // marker icon.
        ivHeader.setImageBitmap(resource)
        drawMarker(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // The fragment renders the whole marker view to a bitmap, with whatever its header shows
        // at that moment.
        drawMarker(fragment.convertViewToBitmap(view))
    }

    private fun drawMarker(icon: Bitmap) {
        // Index i is read only when loading finishes, so the list must still hold that index at
        // that point.
        val equipment = allEquipmentsBeanList[i]
        if (equipment.latitude == null || equipment.longitude == null) return
        val latLng = LatLng(equipment.latitude!!.toDouble(), equipment.longitude!!.toDouble())
        fragment.drawMarkerOnMap(latLng, icon, equipment.desc)
    }
}
