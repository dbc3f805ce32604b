/*
 * For any non-null heartbeat result, opens the camera web view and calls setCamoroLiveHeart with
 * the activity's camaroId; null emissions are ignored.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import androidx.lifecycle.Observer

/**
 * @description: 心跳的监听者
 * @param activity
 * viewModel
 *
 **/
class LiveHeartObserver(
    private val viewModel: EmergencyProcessMainViewModel,
    private val activity: EmergencyProcessMainActivity
) : Observer<String> {

    override fun onChanged(result: String?) {
        if (result != null) {
            activity.toShowWeb() // 弹出摄像头webView，然后开始播放视频
            activity.setCamoroLiveHeart(activity.camaroId)
        }
    }
}
