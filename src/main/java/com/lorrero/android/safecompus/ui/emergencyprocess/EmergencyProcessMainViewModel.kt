/*
 * Fetches emergency-incident data from the gateway's HTTP API and publishes each result through
 * its own LiveData for the screens that observe this view model. Every public method launches one
 * request in rxLifeScope and sends the stored user token as the Authorization header. Each
 * response is either mapped straight to beans or parsed as a raw JSON envelope whose code, result
 * and message fields are read. Several calls choose between a cms endpoint and a school/emergence
 * endpoint depending on whether UserInfoStore holds a user. A non-200 envelope is shown as a
 * toast, a 401 also clears the stored user and opens the login screen, and most error callbacks
 * are empty, so a failed request leaves its LiveData unchanged.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllEmergencyAttachBean
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean
import com.lorrero.android.safecompus.model.bean.AllInjuredStatisticBean
import com.lorrero.android.safecompus.model.bean.EmChatBean
import com.lorrero.android.safecompus.model.bean.EmergencyContactBean
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.bean.MyWorkBotsBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toClass
import rxhttp.toResponseList
import rxhttp.toResponseObj
import rxhttp.wrapper.param.RxHttp

/**
 * Keeps no request state beyond its LiveData fields; each call overwrites the last value of its
 * field, so observers see only the latest response, and concurrent calls to one method post in
 * whatever order their responses complete.
 */
class EmergencyProcessMainViewModel : BaseViewModel() {
    /**
     * Set by getClosedCamoroLiveUrl from the envelope's boolean result.
     */
    val mutablerCamoroLiveUrlIsOkLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val mutableEmergencyChatLiveData: MutableLiveData<List<EmChatBean>> = MutableLiveData()
    /**
     * Holds the result string returned by the instantMessage add call in sendMessageToChatList.
     */
    val mutableEmergencyChatIdLiveData: MutableLiveData<String> = MutableLiveData()
    val mutableAllInjuredStatisticLiveData: MutableLiveData<MutableList<AllInjuredStatisticBean>> = MutableLiveData()
    val mutableEmergencyPushUrlIdLiveData: MutableLiveData<String> = MutableLiveData()
    val mutableEmergencyPullUrlIdLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Raw status string from getVideStatus; getLiveState reads the same status endpoint as an int
     * and posts into mutablerHasLiveLiveData instead.
     */
    val mutablerVideoStatusLiveData: MutableLiveData<String> = MutableLiveData()
    val mutablerCamoroLiveUrlLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Set by setCamoroLiveHeart from the keep-alive envelope's boolean result.
     */
    val mutablerCamoroLiveUrlHeartLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set by getLiveState: false when the status is 1, true for any other status.
     */
    val mutablerHasLiveLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val mutableAllEquipmentsBeanLiveData: MutableLiveData<List<AllEquipmentsBean>> = MutableLiveData()
    val mutableMyWorkBotsLiveData: MutableLiveData<MutableList<MyWorkBotsBean>> = MutableLiveData()
    val mutableEmergencyContactLiveData: MutableLiveData<List<EmergencyContactBean>> = MutableLiveData()
    val isStartEmLive: MutableLiveData<IsStartEmBean> = MutableLiveData()
    /**
     * Nullable because getZxxSchoolInfor posts null whenever the number cannot be read.
     */
    val mutableCenterPhoneNumberLiveData: MutableLiveData<String?> = MutableLiveData()
    val mutableEmergencyAttachIdLiveData: MutableLiveData<List<AllEmergencyAttachBean>> = MutableLiveData()

    /**
     * Reads the school info as a raw string and takes its centerPhoneNumber field. The error
     * lambda posts null, so a network failure, a body that is not a JSON object or a missing field
     * all reach observers as null rather than leaving an earlier number in place.
     */
    fun getZxxSchoolInfor() {
        rxLifeScope.launch({
            val list = RxHttp.get("http://gateway.example/api/safe/app/emergenceResources/schoolInfo")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            // asJsonObject throws for a body that is not an object, which sends control to the
            // error lambda below.
            val jsonObject = JsonParser.parseString(list).asJsonObject
            if (jsonObject != null) {
                mutableCenterPhoneNumberLiveData.value  = (jsonObject["centerPhoneNumber"].asString)
            } else {
                mutableCenterPhoneNumberLiveData.value  = (null)
            }

        }, {
            mutableCenterPhoneNumberLiveData.value  = (null)
        })
    }

    /**
     * Loads the chat messages of an incident. With an empty id the JSON body carries only
     * incidentId; with an id such as "42" it carries both incidentId and id.
     */
    fun getAllEmergencyChatData(incidentId: String, id: String, sendChatCreatTime: String) {
        rxLifeScope.launch({
            val param = HashMap<String, Any>()
            if (id.isNotEmpty()) {
                param["incidentId"] = incidentId
                param["id"] = id
            } else {
                param["incidentId"] = incidentId
            }
            Log.e("tag","/api/safe/app/instantMessage/getList "+param.toString())
            val list = RxHttp.postJson("http://gateway.example/api/safe/app/instantMessage/getList")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(param)
                .toResponseList<EmChatBean>().await()
            // toResponseList unwraps the response envelope into beans; a failure reaches the empty
            // error lambda and leaves the previous list in place.
            mutableEmergencyChatLiveData.value  = (list)
        }, { })
    }
    /**
     * Posts a chat message. Only messageType 1 sends messageType and message; for any other type
     * the body carries just incidentId, so the message text is not sent.
     */
    fun sendMessageToChatList(incidentId: String,messageType: Int,message: String) {
        rxLifeScope.launch({
            val param = HashMap<String, Any>()
            if (messageType ==1) {
                param["incidentId"] = incidentId
                param["messageType"] = messageType
                param["message"] = message
            } else {
                param["incidentId"] = incidentId
            }
            Log.e("tag","/api/safe/app/instantMessage/add "+param.toString())
            val list = RxHttp.postJson("http://gateway.example/api/safe/app/instantMessage/add")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(param)
                .toClass<String>().await()

            val jsonObject = JsonParser.parseString(list).asJsonObject;
            // The envelope's result is posted as the new chat id; if result is absent, asString on
            // null throws, the empty error lambda runs and nothing is posted.
            val string = jsonObject["result"].asString
            mutableEmergencyChatIdLiveData.value  = (string)
        }, { })
    }

    /**
     * Logs the four location values and hands them to sendGpsLocationRequest inside rxLifeScope.
     */
    fun sendGpsLocation(
        cadreEvent: String,
        cadreLongitude: String,
        cadreLatitude: String,
        address: String
    ) {
        this.rxLifeScope.launch({
            val param = HashMap<String, Any>()
            param["cadreEvent"] = cadreEvent
            param["cadreLongitude"] = cadreLongitude
            param["cadreLatitude"] = cadreLatitude
            param["address"] = address
            Log.e("tag", "sendGpsLocation " + param.toString())
            // Failures of this call go to SendGpsLocationErrorHandler instead of an empty lambda.
            sendGpsLocationRequest(cadreEvent, cadreLongitude, cadreLatitude, address)
        }, SendGpsLocationErrorHandler)

    }

    /**
     * Requests the equipment list with no body parameters and posts the beans unwrapped from the
     * response envelope.
     */
    fun getAllEquipments() {
        rxLifeScope.launch({
            val list = RxHttp.postJson("http://gateway.example/api/safe/app/emergenceResources/findAllEmergenceByRegion")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toResponseList<AllEquipmentsBean>().await()
            mutableAllEquipmentsBeanLiveData.value = (list)
        }, { })
    }

    /**
     * Loads injury statistics for one emergency, sending emergencyId in the JSON body.
     */
    fun getAllInjuredStatistic(emergencyId: String) {
        rxLifeScope.launch({
            val param = HashMap<String, Any>()
            param["emergencyId"] = emergencyId
            Log.e("tag","/api/safe/app/injuredPerson/injuredStatistic "+param.toString())
            val list = RxHttp.postJson("http://gateway.example/api/safe/app/injuredPerson/injuredStatistic")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(param)
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(list).asJsonObject;
            // The wanted list sits two levels down at result.detailDataList; if either level is
            // missing or has the wrong JSON type, the call throws and nothing is posted.
            val asJsonObject = jsonObject["result"].asJsonObject;
            val asJsonArray = asJsonObject["detailDataList"].asJsonArray
            // Gson maps the array to Array<AllInjuredStatisticBean>, which is copied into a
            // MutableList to match the LiveData's type.
            val bean: MutableList<AllInjuredStatisticBean> =
                Gson().fromJson<Array<AllInjuredStatisticBean>>(
                    asJsonArray,
                    Array<AllInjuredStatisticBean>::class.java
                ).asList().toMutableList()
            mutableAllInjuredStatisticLiveData.value = (bean)
        }, { })
    }

    /**
     * Loads the current user's emergency tasks from findTask and reads the raw envelope instead of
     * using toResponseList, so the code and message can be checked directly.
     */
    fun getAllEmergencyButton() {
        rxLifeScope.launch({
            val list = RxHttp.get("http://gateway.example/api/safe/app/emergency/findTask")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()
            val jsonObject = JsonParser.parseString(list).asJsonObject;
            if (jsonObject["code"].asInt == 200) {
                // This endpoint keeps its list under results, not result as the other calls do.
                val asJsonArray = jsonObject["results"].asJsonArray
                Log.e("tag", "=====/api/safe/app/emergency/findTask===" + asJsonArray.toString())

                if (asJsonArray != null) {
                    val bean: MutableList<MyWorkBotsBean> =
                        Gson().fromJson(asJsonArray, Array<MyWorkBotsBean>::class.java).asList().toMutableList()
                    mutableMyWorkBotsLiveData.value = (bean)
                }
            } else {
                // Any non-200 code shows the server message as a toast. A 401 also clears the
                // stored user and starts LoginActivity, and the same handling repeats in the calls
                // below.
                App.instance.showToast(jsonObject["message"].asString)
                if (jsonObject["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    /**
     * Fetches the live video status of an emergency from the cms endpoint, passing emergencyId as
     * the id query parameter.
     */
    fun getVideStatus(emergencyId: String) {
        rxLifeScope.launch({

            val body = RxHttp.get("http://gateway.example/api/safe/cms/get/live/video/status?id=" + emergencyId)
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            if (root["code"].asInt == 200) {
                // The status is read as a string here, while getLiveState reads the same field as
                // an int.
                val result = root["result"].asString

                Log.e("tag", "=====/api/safe/cms/get/live/video/status===" + result.toString())

                if (result != null) {
                    mutablerVideoStatusLiveData.value = result
                }
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    /**
     * Asks whether an emergency is in progress and posts the bean unwrapped from the response
     * envelope into isStartEmLive.
     */
    fun getIsStartEm() {
        rxLifeScope.launch({

            val bean = RxHttp.get("http://gateway.example/api/safe/app/emergency/isStart")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toResponseObj<IsStartEmBean>()
                .await()

            // Only the LiveData is updated here; IsStartEmStore, which getLiveState reads, is not
            // written by this method.
            isStartEmLive.value = bean
        })
    }

    /**
     * Gets the RTMP push address for streaming out.
     */
    fun getPushUrl() {
        rxLifeScope.launch({
            // With no stored user the school/emergence endpoint is used, otherwise the cms
            // endpoint; both send the same Authorization header.
            val body = if (UserInfoStore.getUserInfo() == null) RxHttp.get("http://gateway.example/api/safe/school/emergence/get/push/url")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await() else RxHttp.get(
                "http://gateway.example/api/safe/cms/get/push/url"
            )
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            if (root["code"].asInt == 200) {
                val result = root["result"].asJsonObject

                Log.e("tag", "=====/api/safe/cms/get/push/url===" + result.toString())

                if (result != null) {
                    // Only the rtmpPush field of the result object is posted.
                    mutableEmergencyPushUrlIdLiveData.value = (result["rtmpPush"].asString)
                }
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    /**
     * Gets the RTMP pull address for watching a stream.
     */
    fun getPullUrl(id: String) {
        rxLifeScope.launch({
            // Only the school/emergence branch sends id as the emergencyId query parameter; the
            // cms branch sends no parameter.
            val body = if (UserInfoStore.getUserInfo() == null) RxHttp.get("http://gateway.example/api/safe/school/emergence/get/pull/url")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .add("emergencyId", id)
                .toClass<String>().await() else RxHttp.get(
                "http://gateway.example/api/safe/cms/get/pull/url"
            )
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            if (root["code"].asInt == 200) {
                val result = root["result"].asJsonObject

                Log.e("tag", "=====/api/safe/cms/get/pull/url===" + result.toString())

                if (result != null) {
                    // Only the rtmpPull field of the result object is posted.
                    mutableEmergencyPullUrlIdLiveData.value = (result["rtmpPull"].asString)
                }
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    // The attachments (images, videos) of the emergency message with this id
    fun getAllEmergencyAttachData(messageId: String) {
        rxLifeScope.launch({
            // messageId is appended to the query string as given, and the attachments come back
            // already unwrapped from the envelope.
            val list = RxHttp.get("http://gateway.example/api/safe/app/instantMessage/findAttach?messageId=" + messageId)
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toResponseList<AllEmergencyAttachBean>().await()
            mutableEmergencyAttachIdLiveData.value = (list)
        }, { })
    }

    fun getAllEmergencyContact(incidentId: String) {
        rxLifeScope.launch({
            // The incident id is sent under the query name cadreEvent.
            val list = RxHttp.get("http://gateway.example/api/safe/app/emergency/findAllCadreGroup?cadreEvent=" + incidentId)
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toResponseList<EmergencyContactBean>().await()
            mutableEmergencyContactLiveData.value = (list)
        }, { })
    }

    /**
     * Checks whether the active emergency has a live stream, taking the id from IsStartEmStore.
     */
    fun getLiveState() {
        rxLifeScope.launch({

            // A stored user selects the cms endpoint, matching the other calls. Both branches read
            // IsStartEmStore.isStartEm with !!, so calling this before that store holds a value
            // throws a NullPointerException, and the empty error lambda then leaves
            // mutablerHasLiveLiveData unchanged.
            val body = if (UserInfoStore.getUserInfo() != null) RxHttp.get("http://gateway.example/api/safe/cms/get/live/video/status?id=" + IsStartEmStore.isStartEm!!.id)
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await() else RxHttp.get(
                "http://gateway.example/api/safe/school/emergence/get/live/video/status?id=" + IsStartEmStore.isStartEm!!.id
            )
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            Log.e("tag", "=====/api/safe/cms/get/live/video/status===" + root.toString())
            if (root["code"].asInt == 200) {
                val result = root["result"].asInt

                // Status 1 posts false and any other integer, such as 0 or 2, posts true.
                if (result == 1) {
                    mutablerHasLiveLiveData.value = false

                } else {
                    mutablerHasLiveLiveData.value = true
                }
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    /**
     * Starts forwarding the stream of one camera and posts the resulting address.
     */
    fun getCamoroLiveUrl(cameraId: String) {
        Log.e("tag", "===getCamoroLiveUrl==" + cameraId)
        // The endpoint is chosen once, before launching: cms when a user is stored,
        // school/emergence otherwise, with the same parsing in both branches.
        if (UserInfoStore.getUserInfo() != null) {
            rxLifeScope.launch({

                val body = RxHttp.get("http://gateway.example/api/safe/cms/open/camera/trans?cameraId=" + cameraId)
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .toClass<String>().await()
                val root = JsonParser.parseString(body).asJsonObject
                if (root["code"].asInt == 200) {
                    // result is read as a string; if it is missing, asString on null throws, so
                    // the null check below only guards a value that was read successfully.
                    val result = root["result"].asString

                    Log.e("tag", "===getCamoroLiveUrl=result=" + result)

                    if (result != null) {
                        mutablerCamoroLiveUrlLiveData.value = (result)
                    }
                } else {
                    App.instance.showToast(root["message"].asString)
                    if (root["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }

            }, { })
        } else {
            rxLifeScope.launch({

                val body = RxHttp.get("http://gateway.example/api/safe/school/emergence/open/camera/trans?cameraId=" + cameraId)
                    .addHeader("Authorization", UserTokenUtils().headUserToken)
                    .toClass<String>().await()
                val root = JsonParser.parseString(body).asJsonObject
                if (root["code"].asInt == 200) {
                    val result = root["result"].asString

                    Log.e("tag", "===getCamoroLiveUrl=result=" + result)

                    if (result != null) {
                        mutablerCamoroLiveUrlLiveData.value = (result)
                    }
                } else {
                    App.instance.showToast(root["message"].asString)
                    if (root["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }

            }, { })
        }
    }

    /**
     * Stops forwarding a camera's stream; type=1 is always sent on both endpoints.
     */
    fun getClosedCamoroLiveUrl(cameraId: String) {
        rxLifeScope.launch({
            val body = if (UserInfoStore.getUserInfo() == null) RxHttp.get("http://gateway.example/api/safe/school/emergence/close/camera/trans?cameraId=$cameraId&type=1")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await() else RxHttp.get(
                "http://gateway.example/api/safe/cms/close/camera/trans?cameraId=$cameraId&type=1"
            )
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            if (root["code"].asInt == 200) {
                // The boolean result is posted as it is, so false from a 200 response still
                // reaches observers.
                val result = root["result"].asBoolean

                Log.e("tag", "=====/api/safe/cms/close/camera/trans?cameraId===" + result.toString())

                mutablerCamoroLiveUrlIsOkLiveData.value = (result)
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }

    /**
     * Sends one keep-alive for the camera's stream, with type=1 on both endpoints. Each call makes
     * a single request, so any repetition has to come from the caller.
     */
    fun setCamoroLiveHeart(cameraId: String) {
        rxLifeScope.launch({
            val body = if (UserInfoStore.getUserInfo() == null) RxHttp.get("http://gateway.example/api/safe/school/emergence/keep/alive?cameraId=$cameraId&type=1")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await() else RxHttp.get(
                "http://gateway.example/api/safe/cms/keep/alive?cameraId=$cameraId&type=1"
            )
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .toClass<String>().await()

            val root = JsonParser.parseString(body).asJsonObject
            if (root["code"].asInt == 200) {
                val result = root["result"].asBoolean

                Log.e("tag", "=====/api/safe/cms/keep/alive?cameraId=====" + result.toString())

                // Posts the server's boolean result, so observers can act when the keep-alive is
                // refused.
                mutablerCamoroLiveUrlHeartLiveData.value = (result)
            } else {
                App.instance.showToast(root["message"].asString)
                if (root["code"].asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, { })
    }
}
