/*
 * Takes one photo with PictureSelector's camera and reads a QR code from the saved file. It then
 * hands the file path, the decoded code and the incoming to-do id to
 * EmergencyResourceDeviceActivity. The camera opens on first creation and again from the take
 * button. Every capture returns through onActivityResult under REQUEST_CAMERA. Only a successful
 * hand-off closes this screen; any other outcome leaves it open for another try.
 */
package com.lorrero.android.safecompus.ui.onlycamaro

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.emergencyresourcedevice.EmergencyResourceDeviceActivity
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.QRCodeParseUtils

/**
 * Photo report: a photo of an emergency device with its QR code; once the code is read it opens the device
 * report with the photo, the code and the to-do id (extra uploadCamaroId, absent from the area patrol).
 */
class OnlyCamaroActivity : BaseActivity() {

    override fun layoutRes() = R.layout.activity_only_camaro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvOnlyCamaroBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvOnlyCamaroTake).setOnClickListener { openCamera() }
        // Skipped when restoring from saved state, so a recreated screen does not launch a second
        // camera.
        if (savedInstanceState == null) {
            openCamera()
        }
    }

    private fun openCamera() {
        // Single selection is used; the result still arrives as a list, and only its first entry
        // is read.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .forResult(REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures and foreign request codes are ignored, and the screen stays open.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) return
        // An empty result list also returns quietly.
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        // The compressed file if any, else the original.
        val path = if (media.isCompressed) media.compressPath else media.path
        if (path.isNullOrEmpty()) return
        // The decode runs inside onActivityResult on the UI thread, before anything else is
        // started.
        val uuid = QRCodeParseUtils.syncDecodeQRCode(path)
        // A null or empty result means no code was found. The user stays here and can retake the
        // photo with the take button.
        if (uuid.isNullOrEmpty()) {
            showErrorToast("未识别到设备二维码，请重新拍摄")
            return
        }
        // getStringExtra returns null when uploadCamaroId is absent, so the device screen then
        // receives a null id.
        ActivityHelper.start(
            EmergencyResourceDeviceActivity::class.java,
            mapOf(
                "uploadCamaro" to path,
                "uploadactionEmUid" to uuid,
                "uploadCamaroId" to intent.getStringExtra("uploadCamaroId")
            )
        )
        // Finishing happens only after the device screen has started, so every failure path above
        // leaves this screen open.
        finish()
    }

    companion object {
        private const val REQUEST_CAMERA = 667
    }
}
