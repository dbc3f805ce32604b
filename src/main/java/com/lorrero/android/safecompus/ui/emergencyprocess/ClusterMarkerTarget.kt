/*
 * Glide bitmap target that turns one equipment entry, picked by index i from
 * allEquipmentsBeanList, into a map marker once its icon load finishes. ivHeader and view are Ref
 * holders for an inflated marker layout and its image view, and both must be non-null when a
 * callback runs. On success the loaded bitmap becomes the marker. On failure the whole view is
 * rendered through convertViewToBitmap, and either bitmap goes to activity.drawMarkerOnMap.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean
import kotlin.jvm.internal.Ref

/**
 * @description: 聚合图标的动态请求
 * @param activity
 *
 **/
class ClusterMarkerTarget(
    private val activity: EmergencyProcessMainActivity,
    private val ivHeader: Ref.ObjectRef<ImageView?>,
    private val allEquipmentsBeanList: List<AllEquipmentsBean>, private val i: Int,
    private val view: Ref.ObjectRef<View?>
) :
    SimpleTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        // The image is set before the coordinate check, so the header view gets the icon even for
        // entries that end up with no marker.
        ivHeader.element!!.setImageBitmap(resource)
        // Entries missing either coordinate get no marker. The coordinate strings are parsed with
        // Double.valueOf, which throws on non-numeric text.
        if (allEquipmentsBeanList[i].latitude == null || allEquipmentsBeanList[i].longitude == null) return
        var latLng = LatLng(
            java.lang.Double.valueOf(allEquipmentsBeanList[i].latitude!!),
            java.lang.Double.valueOf(allEquipmentsBeanList[i].longitude!!)
        )
        Log.e(
            "tag",
            "===onResourceReady====latitude==" + java.lang.Double.valueOf(
                allEquipmentsBeanList[i].latitude!!
            ) + "===longitude==" + java.lang.Double.valueOf(
                allEquipmentsBeanList[i].longitude!!
            )
        )
        // Entries whose kindId equals "SXT" pass kindId and id as the marker's two text arguments,
        // and all others pass desc and address.
        if(allEquipmentsBeanList[i].kindId == "SXT"){
            activity.drawMarkerOnMap(latLng, resource, allEquipmentsBeanList[i].kindId, allEquipmentsBeanList[i].id)

        }else{
            activity.drawMarkerOnMap(latLng, resource, allEquipmentsBeanList[i].desc, allEquipmentsBeanList[i].address )
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val bitmap = activity.convertViewToBitmap(view.element!!)

        if (allEquipmentsBeanList[i].latitude == null || allEquipmentsBeanList[i].longitude == null) return
        val latLng = LatLng(
            java.lang.Double.valueOf(allEquipmentsBeanList[i].latitude!!),
            java.lang.Double.valueOf(allEquipmentsBeanList[i].longitude!!)
        )
        // The failure path chooses by kindName instead, passing desc with id or desc with address.
        if (allEquipmentsBeanList[i].kindName == "摄像头"){
            activity.drawMarkerOnMap(
                latLng,
                bitmap,
                allEquipmentsBeanList[i].desc,allEquipmentsBeanList[i].id
            )
        }else{
            activity.drawMarkerOnMap(
                latLng,
                bitmap,
                allEquipmentsBeanList[i].desc,allEquipmentsBeanList[i].address
            )
        }

    }
}
