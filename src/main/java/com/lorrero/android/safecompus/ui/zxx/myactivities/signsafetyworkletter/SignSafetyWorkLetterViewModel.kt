/*
 * Uploads each image chosen in the grid adapter, one at a time, to a file endpoint and collects
 * the uri each upload returns. It then posts those uris with the stored user's id to an edit
 * endpoint. The result goes to submitStateLiveData, so an observer learns whether the submission
 * succeeded. All steps run in one coroutine, so every upload finishes in list order before the
 * edit request is sent.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyworkletter

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureMimeType
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.ImgDateBean
import com.lorrero.android.safecompus.model.bean.MiddleAndShortSchoolPlatformBean
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import java.io.File
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

class SignSafetyWorkLetterViewModel : BaseViewModel() {

    /**
     * Set to true only for a response code of 200, and to false for 401 or any other code. It is
     * never set when an item check ends the coroutine early.
     */
    val submitStateLiveData = MutableLiveData<Boolean>()

    /**
     * 提交签署安全工作承诺书/细则
     */
    fun toSubmitSignSafetyWorkDetails(id: String, content: String, mAdapter: GridImageAdapter) {
      rxLifeScope.launch {
          //photoVideoList
          val photoVideoList = ArrayList<ImgDateBean>()
          for (media in mAdapter.data) {
              val remark = ""
            // A null item or an empty path returns from the whole launch. No later files are
            // uploaded, nothing is submitted and the LiveData stays unchanged.
            if (null == media || TextUtils.isEmpty(media.path)) {
                return@launch
            }
            media.chooseModel
            var path: String
            // Chooses which file to send. A cropped but uncompressed item uses cutPath, and any
            // compressed item uses compressPath whether or not it was cropped. Everything else
            // uses the original path. For example, isCut=true with isCompressed=true gives
            // compressPath.
            path = when {
                media.isCut && !media.isCompressed -> media.cutPath
                media.isCompressed || media.isCut && media.isCompressed -> media.compressPath
                else -> media.path
            }
            // This applies only to untouched items whose path is a content-scheme string, and the
            // path is re-parsed into its Uri form.
            if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                path = Uri.parse(path).toString()
            }
            Log.e("tag","最后的路径为$path")

            val uniqueUploadApi = "https://api-gateway.example/api/file/safe-school/image/upload.json"

            // Each await suspends the coroutine until this file's upload completes, so uploads
            // never overlap.
            val response = RxHttp.postForm(uniqueUploadApi)
                .addFile("file", File(path))//"file" 是与服务器约定的上传参数key
                .upload(this) { progress ->
                    progress.progress //当前进度 0-100
                    progress.currentSize //当前已上传的字节大小
                    progress.totalSize //要上传的总字节大小
                }
                .toClass<String>().await()

            // An entry is added only when the response is a JSON object with a "uri" key. So
            // photoVideoList can be shorter than the adapter data.
            if (response != null) {
                val jsonElement = JsonParser.parseString(response);
                val asJsonObject = jsonElement.asJsonObject;
                if (asJsonObject.has("uri")) {
                    Log.e("tag","=====asJsonObject.get(\"uri\")======"+asJsonObject.get("uri"))
                    val asString = asJsonObject.get("uri").asString;
                    photoVideoList.add(ImgDateBean(asString,remark))
                }
            }
        }
          //--------文件上传完成-----------------------------------------------------------------------------------------------------------------
          val bean: MiddleAndShortSchoolPlatformBean =
              UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!
          // The store must already hold user info, or the !! throws before any request. The
          // "files" value is the uploaded list serialized by Gson into a single JSON string.
          val hashMapOf = hashMapOf(
              "userId" to bean.userId,
              "files" to Gson().toJson(photoVideoList)
          )

          Log.e("tag", "==toSubmitApproval==" + Gson().toJson(hashMapOf))


          val url =
              "https://api-gateway.example/api/safe/middle/school/safetyResponsibility/edit"
          val s = RxHttp.postJson(url)
              .setAssemblyEnabled(false)
              .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
              .addAll(JsonParser.parseString(hashMapOf.toString()).asJsonObject)
              .toClass<String>()
              .await();
          val parseObject = JSON.parseObject(s)
          // A 401 code sets false, shows the server message and opens LoginActivity. Any other
          // non-200 code only sets false and shows the message.
          if (parseObject.getIntValue("code") == 200) {
              ToastHelper.showSuccessToast("提交成功！")
              submitStateLiveData.setValue(true)
          } else if (parseObject.getIntValue("code") == 401) {
              submitStateLiveData.setValue(false)
              ToastHelper.showSuccessToast(parseObject.getString("message"))
              //需要登录
              ActivityHelper.start(
                  LoginActivity::class.java
              )
          } else {
              submitStateLiveData.setValue(false)
              ToastHelper.showSuccessToast(parseObject.getString("message"))
          }
          Log.e("tag", "====safetyAgreement/open/edit===$s");
      }

    }


}
