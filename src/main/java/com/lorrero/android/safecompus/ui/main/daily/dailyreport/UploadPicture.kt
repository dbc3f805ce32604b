/*
 * Uploads the activity's chosen picture in two network steps. It first requests an upload
 * authorization from the gateway, sending the user's token. With code 200, it posts a form holding
 * the returned policy, signature and callback, plus the file at path, to the bucket. It writes
 * picUrl only when that post succeeds. With code 401 it shows the server's message, clears the
 * three user stores and opens login. Any other code does nothing.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.PicAuth
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import rxhttp.toClass
import rxhttp.toOkResponse
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

internal suspend fun DailyNoIncidentReportingActivity.uploadPicture(scope: CoroutineScope, path: String){
    RxHttp.get("https://gateway.example/api/aliyun/getAuth")
        .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
        .toClass<PicAuth>()
        .await()
        .apply {
            if (code == 200) {
                RxHttp.postForm("https://upload-bucket.example")
                    .add("name", mPicturePath)
                    .add("key", "${result.dir}${mPicturePath}")
                    .add("policy",result.policy)
                    .add("OSSAccessKeyId",result.accessid)
                    .add("success_action_status",200)
                    .add("callback",result.callback)
                    .add("signature", result.signature)
                    .addFile("file", File(path))
                    //为了监听上传进度，使用upload扩展方法
                    .upload(scope){
                        val progress = it.progress //当前进度 0-100
                        val currentSize = it.currentSize //当前已上传的字节大小
                        val totalSize = it.totalSize //要上传的总字节大小
                    }
                    .toOkResponse()
                    .await()
                    .use { response ->
                        // picUrl is set only once the bucket accepts the upload, so it stays null
                        // if the upload is rejected.
                        if (response.isSuccessful) {
                            // For example, dir "img/" and mPicturePath "a.jpg" give the URL ending
                            // "/img/a.jpg".
                            picUrl = "http://upload-bucket.example/${result.dir}${mPicturePath}"
                            App.instance.showToast("图片上传成功！")
                        }
                    }
            } else if (code == 401) {
                App.instance.showToast(message)
                // All three user stores are cleared before the login screen is started.
                UserInfoStore.clearUserInfo()
                UserInfoDetailsStore.clearUserInforDetails()
                UserDataIdStore.clearDataId()
                ActivityHelper.start(LoginActivity::class.java)
            }
        }
}
