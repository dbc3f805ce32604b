/*
 * Uploads each image held by a grid adapter, collects the URI the server returns for each along
 * with a tidied file name, then posts that list with the user id to a safety-agreement edit
 * endpoint. All of this runs in one lifecycle-bound coroutine. Each upload is awaited before the
 * next starts, and the final submit runs only after the loop ends. The result reaches the UI only
 * through submitStateLiveData: true for a 200 code, and false for any other code or any thrown
 * error.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureMimeType
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.ImgDateBean
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.QRCodeParseUtils
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload
import java.io.File

/**
 * A 401 code also opens the login screen, and a thrown error may show a toast.
 */
class StudentSigningDetailsViewModel : BaseViewModel() {

    val submitStateLiveData= MutableLiveData<Boolean>()

    fun toSubmitStudentSignDetails(userId:String, content:String, mAdapter: GridImageAdapter) {


        // Only uploads whose response contains a "uri" key add an entry here, so images whose
        // response lacks it are left out of the submission.
        var picSecList :MutableList<ImgDateBean> = ArrayList()

        rxLifeScope.launch({
            for (media in mAdapter.data){
                if (media == null || TextUtils.isEmpty(media.path)){
                    return@launch
                }
                media.chooseModel
                // Chooses which file to send. A cropped but uncompressed image uses cutPath, an
                // uncompressed one uses path, and any compressed one uses compressPath; for
                // example, isCut=true with isCompressed=true gives compressPath.
                val picturePath: String = if (media.isCut && !media.isCompressed) {
                    // 裁剪
                    media.cutPath
                } else {
                    // This test reduces to !media.isCompressed, since the bracketed part can only
                    // be true when isCompressed is already true.
                    if (!media.isCompressed && !(media.isCut && media.isCompressed)) {
                        media.path
                    } else {
                        // 压缩，或者裁剪同时压缩的情况 压缩过后
                        media.compressPath
                    }
                }
                var mPicturePath:String? = picturePath
                // Only content-scheme paths that were neither cropped nor compressed go through
                // Uri.parse.
                if (PictureMimeType.isContent(picturePath) && !media.isCut && !media.isCompressed) {
                    mPicturePath =  Uri.parse(picturePath).toString()
                }
                Log.e("tag","最后的路径为$mPicturePath")

                mPicturePath?.let{

                    val fileName: String = it.substring(it.lastIndexOf("/") + 1, it.length)


                    val mPicName = fileName.replace("_","")
                    Log.e("tag","=====mPicturePath======$mPicName")

                    val syncDecodeQRCode = QRCodeParseUtils.syncDecodeQRCode(it)
                    Log.e("tag","====syncDecodeQRCode====="+syncDecodeQRCode)

                    Log.e("tag","======syncDecodeQRCode====="+syncDecodeQRCode)
                    // Because await suspends here, images upload strictly one after another, and
                    // an exception skips straight to the error block without submitting.
                    val response = RxHttp.postForm("http://api-gateway.example/api/file/safe-school/image/upload.json")
                        .addFile("file", File(it))
                        .upload(this) { // 进度信息
                            val progress = it.progress
                            val currentSize = it.currentSize
                            val totalSize = it.totalSize
                        }.toParser<String>()
                        .await()
                    if (response != null) {
                        val asJsonObject = JsonParser.parseString(response).asJsonObject
                        if (asJsonObject.has("uri")) {
                            Log.e("tag","=====asJsonObject.get(\"uri\")======"+asJsonObject.get("uri"))
                            val asString = asJsonObject.get("uri").asString
                            val imgDateBean = ImgDateBean(asString,mPicName)
                            picSecList.add(imgDateBean)
                        }
                    }
                }
            }
            //提交
            val map = java.util.HashMap<String, Any>()
            map["userId"] = userId
            // "files" is sent only when at least one upload succeeded, and it holds the list
            // encoded as a JSON string, not as a nested array.
            if (picSecList.isNotEmpty()){
                map["files"] = Gson().toJson(picSecList)
            }

            val toJson = Gson().toJson(map)
            Log.e("tag","==toSubmitApproval=="+toJson)
            // The auth header comes from UserTokenUtils, and assembly is disabled so RxHttp's
            // shared parameters are not added to this body.
            val response =
                RxHttp.postJson("http://api-gateway.example/api/safe/app/safetyAgreement/open/edit")
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(JsonParser.parseString(map.toString()).asJsonObject)
                    .toParser<String>()
                    .await()
            val dataJson = JSON.parseObject(response)
            // getIntValue yields 0 when "code" is absent, so such a reply takes the failure
            // branch.
            if (dataJson.getIntValue("code") == 200) {
                submitStateLiveData.value = true
            } else {
                submitStateLiveData.value = false
                ToastHelper.showSuccessToast(dataJson.getString("message"))
                // A 401 also sends the user to the login screen, after the false value and the
                // toast.
                if (dataJson.getIntValue("code") == 401){
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

            Log.e("tag","====safetyAgreement/open/edit==="+response)
        }, { error ->
            submitStateLiveData.value = false
            error.cause
            error.message
            // The toast appears only when getMsg produces a non-empty message.
            if (getMsg(error) != "") {
                App.instance.showToast(getMsg(error))
            }
        })

    }


}
