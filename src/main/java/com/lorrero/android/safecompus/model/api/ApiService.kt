/*
 * Declares the Retrofit suspend calls for code login, verification-code requests, login and
 * registration. Each call posts a JSON body built by the caller and returns the raw JsonObject for
 * the caller to parse. The companion holds the base addresses used elsewhere.
 */
package com.lorrero.android.safecompus.model.api

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 用于访问服务器的接口。 Retrofit api
 */
interface ApiService {

	/**验证码登录*/
	@Headers("Content-Type: application/json")
	@POST("/api/usercenter/client/login/byVerification")
	suspend fun codeLogin(@Body body: RequestBody): JsonObject

	/**获取验证码*/
	@Headers("Content-Type: application/json")
	@POST("/api/usercenter/client/sendRegistryCode")
	suspend fun getRegisterCode(@Body body: RequestBody): JsonObject

	/**登录*/
	@Headers("Content-Type: application/json")
	@POST("/api/safe/app/login")
	suspend fun login(@Body body: RequestBody): JsonObject

	/**注册*/
	@Headers("Content-Type: application/json")
	@POST("/api/usercenter/client/registry")
	suspend fun register(@Body body: RequestBody): JsonObject

	companion object {
		/**
		 * Every regional and login-center base constant below is an alias of this one, so changing
		 * it redirects all of them.
		 */
		const val BASE_URL = "http://api-gateway.example"

		const val FUSHUN_BASE_URL = BASE_URL
		const val HONGJI_BASE_URL = BASE_URL
		const val JUNWEI_BASE_URL = BASE_URL
		const val JIUXING_BASE_URL = BASE_URL
		const val LOGINCENTER = BASE_URL//登陆中心

		/**
		 * These web-page bases end in '#', so any path appended to them becomes a hash-fragment
		 * route.
		 */
		const val DaiBanXiaoXueBaseURL = "http://middle-web.example/#"//代办平台h5 （小学）
		const val DaiBanDaXueBaseURL = "https://web-portal.example/#"//代办平台h5 （大学）
		const val QuestionBaseURL="https://web-portal.example/#"//问题反馈页面

		const val CAM_LIVE_URL="http://web-portal.example/#/videoPlayer?"
		const val ACCESS_TOKEN = "YOUR_ACCESS_TOKEN"
		const val isLet = ""
	}
}
