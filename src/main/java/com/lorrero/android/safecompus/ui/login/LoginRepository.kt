/*
 * Logs in through RetrofitClient.apiService and turns the JSON envelope into a UserInfo. Each
 * method builds a JSON body from credentials and a verification code, then logs it without the
 * password. A 200 code maps "result" to UserInfo. Any other code throws ApiException with the
 * server's code and message.
 */
package com.lorrero.android.safecompus.ui.login

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.model.api.ApiException
import com.lorrero.android.safecompus.model.api.RetrofitClient
import com.lorrero.android.safecompus.model.bean.UserInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LoginRepository {

    //用户名&密码登录
    suspend fun login(username: String?, password: String?, code: String?, schoolId: String?, type: Int): UserInfo {
        val gson = Gson()
        val params: MutableMap<String, String?> = HashMap()
        params["username"] = username
        params["password"] = password
        params["verificationCode"] = code
        // Type 0 sends schoolId with project "safe-school". Any other type sends the same argument
        // as organizationId with "safe-school-province". Both branches throw if schoolId is null.
        if (type == 0) {
            params["schoolId"] = schoolId!!
            params["projectCode"] = "safe-school"
        } else {
            params["organizationId"] = schoolId!!
            params["projectCode"] = "safe-school-province"
        }
        val paramsJson = gson.toJson(params)
        // `params - "password"` builds a new map for logging only, and the request body from the
        // line above still contains the password.
        Log.e("tag","login上传的参数：${gson.toJson(params - "password")}")
        val requestBody = paramsJson.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return RetrofitClient.apiService.login(requestBody).let {
            // This local code is the response status and shadows the verification-code parameter.
            val code = it["code"].asInt
            if (code == 200) {
                val jsonElement: JsonElement = it["result"]
                // The result is serialized back to text and then parsed into UserInfo.
                gson.fromJson(jsonElement.asJsonObject.toString(), UserInfo::class.java)
            } else {
                // The exception reaches the caller of this suspend function.
                throw ApiException(code, it["message"].asString)
            }
        }
    }

    /**
     * Same flow as login, but with a fixed "safe-school" project and no school or organization
     * field.
     */
    suspend fun codeLogin(username: String?, password: String?, code: String?): UserInfo {
        val gson = Gson()
        val params: MutableMap<String, String?> = HashMap()
        params["projectCode"] = "safe-school"
        params["username"] = username
        params["password"] = password
        params["verificationCode"] = code
        val paramsJson = gson.toJson(params)
        Logger.i("codeLogin上传的参数：${gson.toJson(params - "password")}")
        val requestBody = paramsJson.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return RetrofitClient.apiService.codeLogin(requestBody).let {
            val code = it["code"].asInt
            if (code == 200) {
                val jsonElement: JsonElement = it["result"]
                gson.fromJson(jsonElement.asJsonObject.toString(), UserInfo::class.java)
            } else {
                throw ApiException(code, it["message"].asString)
            }
        }
    }
}
