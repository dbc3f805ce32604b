/*
 * Loads the department tree and an emergency's message templates, and sends a message built from a
 * template and its parameters to chosen departments. Each result is published through LiveData for
 * the UI to observe. Every call runs in rxLifeScope and sends the stored Authorization header. The
 * response body comes back as a String through one of the empty parsers, and Gson's JsonParser
 * then reads the envelope's code. On 200 the payload is mapped to beans; any other code shows the
 * server message as a toast, and 401 also clears the stored user and opens the login screen.
 * Errors that are thrown go to the second lambda, which only shows a toast.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews.sendmessage

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.DepartmentTreeBean
import com.lorrero.android.safecompus.model.bean.MessageTypeBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.google.gson.JsonParser
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SendMessageViewModel  : BaseViewModel() {
    /**
     * Holds the template list from getSendMessageType and is replaced as a whole on each success.
     */
    val mutablMessageTypeLiveData = MutableLiveData<List<MessageTypeBean>>()
    /**
     * Set to true when a send returns code 200 with a result, and to false on any other code; a
     * thrown error leaves it unchanged.
     */
    val mutablSendMessageStateLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the tree mapped from the "result" object of getDepartmentTree.
     */
    val mutablDepartmentTreeLiveData = MutableLiveData<DepartmentTreeBean>()

    //获取部门树
    fun getDepartmentTree(){
        // The first lambda runs the request and the second receives any exception it throws, so
        // parsing errors below also end up there.
        rxLifeScope.launch({
            val topageList= RxHttp.get("http://safe-gateway.example/api/safe/app/getDepartmentTree")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .toParser<String>(DepartmentTreeParser()).await()
            val jsonObject =
                JsonParser.parseString(topageList).asJsonObject
            Log.e("tag", "/api/safe/app/getDepartmentTree" + jsonObject.toString())
            // The envelope's code picks the branch, and only 200 counts as success.
            val code = jsonObject.get("code").asInt
            if (code == 200) {//成功
                val departmentTree = jsonObject
                    .get("result").asJsonObject

                if(departmentTree != null){
                    val gson = Gson()
                    // Re-serialises the Gson JsonObject to text and maps it onto
                    // DepartmentTreeBean.
                    mutablDepartmentTreeLiveData.value = gson.fromJson(departmentTree.toString(), DepartmentTreeBean::class.java)
                }
            } else {
                val msg = jsonObject.get("message").asString
                App.instance.showToast(msg)
                val code = jsonObject.get("code").asInt
                // On 401, stored user info is cleared and the login activity is started.
                if (code == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            val cause = it.cause
            val message = it.message
            // getMsg turns the throwable into display text, and a toast is shown only when that
            // text is not empty.
            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }
    //获取短信模板中的类型
    fun getSendMessageType( emergencyManageId:String){
        rxLifeScope.launch({
            // The id is joined into the query string exactly as given.
            val topageList= RxHttp.get("http://safe-gateway.example/api/safe/app/emergency/getMessageTemplateListByDisasterType?emergencyManageId="+emergencyManageId)
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .toParser<String>(SendMessageTypeParser()).await()
            val jsonObject =
                JsonParser.parseString(topageList).asJsonObject
            Log.e("tag", "/api/safe/app/emergency/getMessageTemplateListByDisasterType?emergencyManageId==" + jsonObject.toString())
            val code = jsonObject.get("code").asInt
            if (code == 200) {//成功
                // This endpoint puts its payload under "results", not under "result" as the other
                // calls do.
                val messageTypeArray = jsonObject
                    .get("results").asJsonArray
                if(messageTypeArray != null){
                    val gson = Gson()
                    // Gson maps the array to Array<MessageTypeBean>, which is then copied into a
                    // list for the LiveData.
                    val messageTypeBeans = gson.fromJson(messageTypeArray, Array<MessageTypeBean>::class.java)
                    mutablMessageTypeLiveData.value = messageTypeBeans.asList().toMutableList()
                }
            } else {
                val msg = jsonObject.get("message").asString
                App.instance.showToast(msg)
                val code = jsonObject.get("code").asInt
                if (code == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        },{
            val cause = it.cause
            val message = it.message
            if (getMsg(it) != "") {
                App.instance.showToast(getMsg(it))
            }
        })
    }
    //发送短信
    fun sendMessageContent( id:String,   paramList:List<String>,     departmentIds:List<String>){
        // The body map is built first; the two branches below differ only in how departmentIds is
        // encoded and how the body is added to the request.
        Log.e("tag", "/api/safe/app/emergency/sendMessageContent==departmentIds=="+departmentIds.toString())
        val gson=Gson()
        var  hashMap=HashMap<String,Any>()
        hashMap.put("id",id)
        // A started emergency must already be stored; if isStartEm is null, the !! throws here,
        // before any request and outside the error lambda.
        hashMap.put("emergencyId",IsStartEmStore.isStartEm!!.id)
        // A fastjson round trip turns paramList into a JSONArray, so it is sent as a JSON array of
        // strings.
        hashMap.put("paramList", JSON.parseArray(JSON.toJSONString(paramList)))

        // Example: ["12","34"] prints as "[12, 34]", and the else branch parses that into the
        // numbers 12 and 34. Ids containing ':' take this branch instead and are serialised as
        // real JSON strings, e.g. ["a:b"].
        if(departmentIds.toString().contains(":")){//含有":"时先转成JSON字符串再解析，并以JSON字符串提交
            hashMap.put("departmentIds",  JSON.parseArray(JSON.toJSONString(departmentIds)))
            Log.e("tag", "/api/safe/app/emergency/sendMessageContent==JSON.toJSONString(hashMap)==" + JSON.toJSONString(hashMap))
            rxLifeScope.launch({

                val topageList= RxHttp.postJson("http://safe-gateway.example/api/safe/app/emergency/sendMessageContent")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .addAll(JSON.toJSONString(hashMap))
                    .toParser<String>(SendMessageContentJsonStringParser()).await()
                val jsonObject = JsonParser.parseString(topageList).asJsonObject
//        回调结果
                val code = jsonObject.get("code").asInt
                if (code == 200) {
                    // The result is read as a string, and the send counts as done when it is
                    // present.
                    val result = jsonObject.get("result").asString

                    Log.e("tag", "=====instantMessage===" + result.toString())


                    if(result != null){
                        mutablSendMessageStateLiveData.value = true
                    }
                } else {
                    // Failure is published for every non-200 code, 401 included.
                    mutablSendMessageStateLiveData.value = false

                    val msg = jsonObject.get("message").asString
                    App.instance.showToast(msg)
                    val code = jsonObject.get("code").asInt
                    if (code == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }

            },{
                val cause = it.cause
                val message = it.message
                if (getMsg(it) != "") {
                    App.instance.showToast(getMsg(it))
                }
            })
        }else{
            // Parses the list's toString form, so purely numeric ids become JSON numbers.
            hashMap.put("departmentIds",  JSON.parseArray(departmentIds.toString()))
            Log.e("tag", "/api/safe/app/emergency/sendMessageContent==hashMap==" + hashMap)
            rxLifeScope.launch({

                val topageList= RxHttp.postJson("http://safe-gateway.example/api/safe/app/emergency/sendMessageContent")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .addAll(hashMap)
                    .toParser<String>(SendMessageContentMapParser()).await()
                val jsonObject = JsonParser.parseString(topageList).asJsonObject
//        回调结果
                val code = jsonObject.get("code").asInt
                if (code == 200) {
                    val result = jsonObject.get("result").asString

                    Log.e("tag", "=====instantMessage===" + result.toString())


                    if(result != null){
                        // Same envelope handling as in the JSON-string branch above.
                        mutablSendMessageStateLiveData.value = true
                    }
                } else {
                    mutablSendMessageStateLiveData.value = false

                    val msg = jsonObject.get("message").asString
                    App.instance.showToast(msg)
                    val code = jsonObject.get("code").asInt
                    if (code == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }

            },{
                val cause = it.cause
                val message = it.message
                // Same toast-only error handling as in the other branch.
                if (getMsg(it) != "") {
                    App.instance.showToast(getMsg(it))
                }
            })
        }
    }
}
