/*
 * Sends two kinds of submission: an activity approval and a leave request. Each one first uploads
 * every image in the adapter, one at a time, and collects the returned "uri" strings. It then
 * posts a JSON body with the Authorization header to the same addLeave endpoint. toSubmitApproval
 * fills activityApprovalDto and sends an empty attendanceDto, while toSubmitLeave does the reverse
 * and picks a student or staff DTO by kind. Both report through submitStatusLiveData: true on code
 * 200, and false on any other code or on an exception.
 */
package com.lorrero.android.safecompus.ui.zxx.leave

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
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.ActivityApprovalDtoBean
import com.lorrero.android.safecompus.model.bean.LeaveStudentDtoBean
import com.lorrero.android.safecompus.model.bean.LeaveTeacherDtoBean
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import java.io.File
import java.util.HashMap
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

class LeaveViewModel : BaseViewModel() {
    /**
     * Both methods write this with setValue, which LiveData only accepts on the main thread.
     */
    val submitStatusLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Uploads the adapter's images, then submits an approval whose activityApprovalDto carries the
     * uploaded uris, title, content and approvovalType.
     */
    fun toSubmitApproval(
        apTitle: String,
        apContent: String,
        mAdapter: GridImageAdapter,
        approvovalType: String)
    {
        // The first block runs the whole flow. Any exception from an upload, a parse or the final
        // post skips the remaining steps and goes to onError.
        rxLifeScope.launch({
            //1操作上传图片
            val data = mAdapter.data
            Log.e("tag", "=最后=mAdapter.data===" + data.size)
            val imgList = mutableListOf<String>()
            for (value in data) {
                //没有图片直接留空
                //图片可能null，此时整个提交中止
                if (value == null || TextUtils.isEmpty(value?.path)) {
                    // Leaves the whole coroutine, not just this image. Nothing is posted, images
                    // already uploaded are dropped, and submitStatusLiveData is not set.
                    return@launch
                }
                val chooseMode: Int = value.getChooseModel()
                // Example: cut but not compressed gives the cut path. Compressed (cut or not)
                // gives the compressed path. Neither gives the original path.
                var compressPath =
                    if (value.isCut() && !value.isCompressed()) {//裁剪过得
                        value.getCutPath()
                    } else if (value.isCompressed() || value.isCut() && value.isCompressed()) {//压缩过得或者原图都是压缩所得
                        value.getCompressPath()
                    } else { //原图
                        value.getPath()
                    }
                // Only an untouched image can still hold a content URI. It is replaced by the real
                // path so File below gets a filesystem path.
                if (PictureMimeType.isContent(compressPath)
                    && !value.isCut() && !value.isCompressed()
                ) {
                    val uri = Uri.parse(compressPath)
                    compressPath = value.getRealPath()
                }
                Log.e("tag", "最后的路径为" + compressPath)
                // The file is sent as the multipart field "file", and await suspends until the
                // response body arrives as a String.
                val img = File(compressPath)//限定上传开始
                //1上传文件
                val imgInfo = RxHttp.postForm("https://gateway.example/api/file/safe-school/image/upload.json")
                    .addFile("file", img)
                    .upload(this) {
                        val progress = it.progress
                        val currentSize = it.currentSize
                        val totalSize = it.totalSize
                    }
                    .toClass<String>()
                    .await()
                // Only a response object with a top-level "uri" adds an entry, so an image without
                // one is silently left out. A non-object response makes getAsJsonObject throw,
                // which goes to onError.
                if (imgInfo != null) {
                    val parseString = JsonParser.parseString(imgInfo)
                    val asJsonObject = parseString.getAsJsonObject()
                    if (asJsonObject.has("uri")) {
                        Log.e("tag", "=====asJsonObject.get(\"uri\")======" + asJsonObject.get("uri"))
                        imgList.add(asJsonObject.get("uri").asString)
                    }
                }


            }//限定上传结束


            // Holds the two top-level request fields, attendanceDto and activityApprovalDto.
            var leaveDto = HashMap<String, Any>()
            HashMap<String, Any>()
            val attendanceDto = JsonParser.parseString("{}").asJsonObject
            leaveDto["attendanceDto"] = attendanceDto
            val activityApprovalDtoBean=ActivityApprovalDtoBean(imgList,"","1",apTitle,apContent,approvovalType)
            // Stored as a Gson JSON string. HashMap.toString below renders "{key=value, ...}" with
            // this string unquoted. Gson's lenient parseString accepts "=" as a separator, so the
            // DTO ends up as a nested object in the body.
            leaveDto["activityApprovalDto"] = Gson().toJson(activityApprovalDtoBean)
            Log.e("tag", "==toSubmitApproval==" + leaveDto)
            // setAssemblyEnabled(false) turns off RxHttp's common parameter assembly for this
            // request only; toSubmitLeave's request keeps it.
            var responLeave =
                RxHttp.postJson("https://gateway.example/api/safe/app/attend/addLeave")
                    .setAssemblyEnabled(false)
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(JsonParser.parseString(leaveDto.toString()).asJsonObject)
                    .toClass<String>()
                    .await()
            Log.e("tag", "====addLeave===" + responLeave)
            // getIntValue gives 0 when "code" is missing, which lands in the failure branch.
            // Example: {"code":401,"message":"..."} sets false, shows the message and opens the
            // login screen.
            val json = JSON.parseObject(responLeave)
            val code = json.getIntValue("code")
            if (code == 200) {
                submitStatusLiveData.value = true
            } else {
                submitStatusLiveData.value = false
                ToastHelper.showErrorToast(json.getString("message"))
                if (json.getIntValue("code") == 401) {
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }


        }, onError = {
            submitStatusLiveData.setValue(false)
            it.cause
            it.message
            if (getMsg(it) != "") {
                // An empty message from getMsg means no toast, but the status has already been set
                // to false.
                ToastHelper.showErrorToast(getMsg(it))
            }
        })
    }

    /**
     * Uploads the adapter's images, then submits a leave request whose attendanceDto is built from
     * kind, leaveKind, times, remarks and, for students only, id.
     */
    fun toSubmitLeave(
        kind: String,
        leaveKind: Int,
        startTime: String,
        endTime: String,
        remarks: String,
        mAdapter: GridImageAdapter,
        id: String,
    ) {
        rxLifeScope.launch({
            //1操作上传图片
            var leaveDto = HashMap<String, Any>()
            HashMap<String, Any>()


            // Here activityApprovalDto is the empty placeholder; attendanceDto is added after the
            // uploads.
            val activityApprovalDto = JsonParser.parseString("{}").asJsonObject
            leaveDto["activityApprovalDto"] = activityApprovalDto

            val data = mAdapter.data
            Log.e("tag", "=最后=mAdapter.data===" + data.size)
            val imgList = mutableListOf<String>()
            // Same per-image rules as toSubmitApproval. A null image or empty path ends the
            // coroutine with nothing posted.
            for (value in data) {
                //没有图片直接留空
                //图片可能null，此时整个提交中止
                if (value == null || TextUtils.isEmpty(value?.path)) {
                    return@launch
                }


                val chooseMode: Int = value.getChooseModel()
                var compressPath =
                    if (value.isCut() && !value.isCompressed()) {//裁剪过得
                        value.getCutPath()
                    } else if (value.isCompressed() || value.isCut() && value.isCompressed()) {//压缩过得或者原图都是压缩所得
                        value.getCompressPath()
                    } else { //原图
                        value.getPath()
                    }
                if (PictureMimeType.isContent(compressPath)
                    && !value.isCut() && !value.isCompressed()
                ) {
                    val uri = Uri.parse(compressPath)
                    compressPath = value.getRealPath()
                }
                Log.e("tag", "最后的路径为" + compressPath)
                val img = File(compressPath)//限定上传开始
                //1上传文件
                val imgInfo = RxHttp.postForm("https://gateway.example/api/file/safe-school/image/upload.json")
                    .addFile("file", img)
                    .upload(this) {
                        val progress = it.progress
                        val currentSize = it.currentSize
                        val totalSize = it.totalSize
                    }
                    .toClass<String>()
                    .await()
                if (imgInfo != null) {
                    val parseString = JsonParser.parseString(imgInfo)
                    val asJsonObject = parseString.getAsJsonObject()
                    if (asJsonObject.has("uri")) {
                        Log.e("tag", "=====asJsonObject.get(\"uri\")======" + asJsonObject.get("uri"))
                        imgList.add(asJsonObject.get("uri").asString)
                    }
                }


            }//限定上传结束


            // Example: kind "1" builds LeaveStudentDtoBean including id, and any other value, such
            // as "2", builds LeaveTeacherDtoBean without id.
            if (kind == "1") {//学生
                val attendanceDto = LeaveStudentDtoBean(
                    imgList, endTime, kind, leaveKind, remarks, startTime, id
                 )
                leaveDto["attendanceDto"] = Gson().toJson(attendanceDto)
            } else {//教职工
                val attendanceDto = LeaveTeacherDtoBean(
                    imgList,endTime,kind,leaveKind,remarks,startTime)
                leaveDto["attendanceDto"] = Gson().toJson(attendanceDto)
            }

            Log.e("tag", "==toSubmitLeave==" + leaveDto)

            // Without setAssemblyEnabled(false), RxHttp's common parameter assembly applies here.
            // The body is built through the same toString and lenient-parse step.
            var responLeave =
                RxHttp.postJson("https://gateway.example/api/safe/app/attend/addLeave")
                    .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                    .addAll(JsonParser.parseString(leaveDto.toString()).asJsonObject)
                    .toClass<String>()
                    .await()
            Log.e("tag", "====addLeave===" + responLeave)
            // Same result handling as toSubmitApproval: 200 sets true, anything else sets false
            // and shows the message, and 401 also opens LoginActivity.
            val json = JSON.parseObject(responLeave)
            val code = json.getIntValue("code")
            if (code == 200) {
                submitStatusLiveData.value = true
            } else {
                submitStatusLiveData.value = false
                ToastHelper.showErrorToast(json.getString("message"))
                if (json.getIntValue("code") == 401) {
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }


        }, onError = {
            submitStatusLiveData.setValue(false)
            it.cause
            it.message
            if (getMsg(it) != "") {
                // Shown only when getMsg returns a non-empty message; submitStatusLiveData is
                // already false.
                ToastHelper.showErrorToast(getMsg(it))
            }
        })
    }

}
