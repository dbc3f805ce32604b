/*
 * Builds JSON request bodies for registration and for requesting the SMS registration code, and
 * returns the server's JsonObject reply without inspecting it. Each method puts a fixed
 * projectCode and its arguments into a string map, serialises the map with Gson and logs it. It
 * then posts the body through RetrofitClient.apiService as UTF-8 application/json.
 */
package com.lorrero.android.safecompus.ui.register

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.model.api.RetrofitClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * @desc 远程数据模型类，主要是与服务器交互的
 */
class RegisterRepository {
    /**
     * 请求服务器，注册
     */
    suspend fun register(username: String ,
                         password: String ,
                         name: String,
                         registryCode: String): JsonObject {
        val gson = Gson()
        val maps: java.util.HashMap<String, String> = HashMap()
        maps.put("projectCode", "safe-school")
        maps.put("username", username)
        maps.put("password", password)
        maps.put("name", name)
        maps.put("registryCode", registryCode)
        //将map的转化成json格式的字符串
        val strEntity = gson.toJson(maps)
        // The logged copy drops the password key, while name and registryCode are logged as given.
        Logger.i("register上传的参数：${gson.toJson(maps - "password")}")
        val body: RequestBody =strEntity.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())//json类型
        return RetrofitClient.apiService.register(body)
    }

    /**
     * 获取 注册的短信验证码
     */
    suspend fun getRegisterCode(phoneNum: String): JsonObject {
        val gson = Gson()
        val maps: java.util.HashMap<String, String> = HashMap()
        maps.put("projectCode", "safe-school")
        maps.put("phoneNumber", phoneNum)
        //将map的转化成json格式的字符串
        val strEntity = gson.toJson(maps)
        // The whole body is logged here, since it holds only the project code and the phone
        // number.
        Logger.i("getRegisterCode上传的参数：$strEntity")
        val body: RequestBody =strEntity.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())//json类型
        return RetrofitClient.apiService.getRegisterCode(body)
    }
}
