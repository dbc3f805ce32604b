/*
 * Backs the accident report screen with three requests, each launched in rxLifeScope; each error
 * lambda shows it.msg as a toast when that text is non-empty. getAccidentReportInfor loads one
 * incident into mutableAccidentReportLiveData. uploadAccidentReportRelStudent posts related
 * persons and an optional description. uploadInfor builds the full report from the text, status
 * fields, optional location and the adapter's picked images, whose upload URLs it looks up in
 * picSecList by file name. Both posting methods read the raw response body themselves, and their
 * results reach the UI only as true values in the Boolean LiveData fields.
 */
package com.lorrero.android.safecompus.ui.accidentreport

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.PictureMimeType
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.bean.AccidentReportBean
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class AccidentReportViewModel: BaseViewModel() {
    /**
     * Receives the incident parsed by the typed ResponseParser; it is assigned only when the
     * request succeeds, so a failed load leaves the previous value in place.
     */
    val mutableAccidentReportLiveData= MutableLiveData<AccidentReportBean>()
    /*
     获取事故详情
     */
    fun getAccidentReportInfor(backId:String){
            // The incident id is sent as the query parameter "id", with the stored user token in
            // the Authorization header.
            rxLifeScope.launch({
                var bean = RxHttp.get("https://api.example/api/safe/app/incident/detail")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .add("id",backId)
                    .toParser(object : ResponseParser<AccidentReportBean>() {}).await()
                mutableAccidentReportLiveData.value=bean
            }, {
                var cause = it.cause
                var message = it.message
                if (it.msg != "") {
                    Log.e("tag", "===it.msg===" + it.msg)
                    App.instance.showToast(it.msg)
                }
            })
        }

    /**
     * In the shown code these flags are only ever set to true; failures reach the user through
     * toasts, not through false values.
     */
    val mutableUpSeccessLiveData= MutableLiveData<Boolean>()
    val mutableUpBotSeccessLiveData= MutableLiveData<Boolean>()
    val mutableUpBotChangeSeccessLiveData= MutableLiveData<Boolean>()

    //上传相关人员
    fun uploadAccidentReportRelStudent(id:String, addRelatedPersons:List<String?>,happenedDescription:String?,type:Int){
        rxLifeScope.launch({
            // The list is serialized and parsed back into a JsonArray so that the map holds a real
            // JSON array; null entries in addRelatedPersons are written as JSON null.
            var map=HashMap<String,Any>()
            var gson= Gson()
            var json= gson.toJson(addRelatedPersons)
            var array = JsonParser.parseString(json).asJsonArray
            map["addRelatedPersons"]=array
            map["id"]=id
            // A null description leaves the key out of the body instead of sending null.
            if (happenedDescription!=null){
                map["happenedDescription"]=happenedDescription
            }

            // The whole map becomes one JSON string, which addAll expands into the JSON body of
            // the POST.
            var str= gson.toJson(map)
            var bean = RxHttp.postJson("https://api.example/api/safe/app/incident/detail/update")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .addAll(str)
                    .toParser(object : SimpleParser<String>() {}).await()
            // The body is parsed by hand. A non-JSON body or a missing "code" field throws, and
            // that throw is handled by the error lambda below.
            var mJson = JsonParser.parseString(bean)
            var mJsonObject=mJson.asJsonObject
            Log.e("tag","==/api/safe/app/incident/detail/update=="+mJsonObject+"==happenedDescription=="+happenedDescription)
            // Only code 200 sets a flag; type 2 sets mutableUpSeccessLiveData, any other type sets
            // mutableUpBotSeccessLiveData. Other codes show the server message; 401 also opens login.
            if (mJsonObject.get("code").asInt==200){
                if (type==2){
                    mutableUpSeccessLiveData.value=true
                }else{
                    mutableUpBotSeccessLiveData.value=true
                }

            }else{
                App.instance.showToast(mJsonObject.get("message").asString)
                if (mJsonObject.get("code").asInt==401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            var cause = it.cause
            var message = it.message
            if (it.msg != "") {
                Log.e("tag", "===it.msg===" + it.msg)
                App.instance.showToast(it.msg)
            }
        })
    }

    /*
     提交信息
  */
    fun uploadInfor(content:String,address:String?,buttonCode:String,upDataId:String,eventStatus:String,toDofinish:String,type:Int,mAdapters:GridImageAdapter,picSecList:List<UpPicBean>,mapLocation: AMapLocation?){
        Log.e("tag","点击了上报！")
        // Errors are shown as a toast, like the other two requests.
        rxLifeScope.launch({

            var gson=Gson()
            var gson1=Gson()
            var map=HashMap<String,Any>()
            var list:MutableList<String> = ArrayList()
            if (upDataId!=null){
                map["id"]=upDataId
            }
            // Every report is sent with this fixed projectCode.
            map["projectCode"]="safe-school"
            if (eventStatus!=null){
                map["eventStatus"]=eventStatus
            }else{
                map["eventStatus"]=1
            }
            if (toDofinish!=null){
                map["toDoFinish"]=toDofinish
            }else{
                map["toDoFinish"]=1
            }
//            type为0时不上传type字段
            if (type!=0){
                map["type"]=type
            }
            // Coordinates and address are sent only when a location fix is passed in; otherwise
            // all three keys are omitted.
            if (mapLocation!=null){
                var latitude=mapLocation.latitude
                var longitude=mapLocation.longitude
                map["currentLatitude"]=latitude
                map["currentLongitude"]=longitude
                map["currentAddress"]=mapLocation.address
            }

            map["eventDescription"]=content
            // Each adapter item contributes zero or more URLs. An item that is null or has an
            // empty path ends the coroutine at once, so no request is sent.
            for (media in mAdapters.data.withIndex()) {
                if (media.value == null || TextUtils.isEmpty(media.value.path)) {
                    return@launch
                }
                var path = ""
                // Path choice: cut but not compressed uses cutPath; any compressed item uses
                // compressPath; anything else keeps the original path.
                if (media.value.isCut && !media.value.isCompressed) {
//                    裁剪过
                    path = media.value.cutPath
                } else if (media.value.isCompressed || (media.value.isCut && media.value.isCompressed)) {
//                    压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.value.compressPath
                } else {
//                    原图
                    path = media.value.path
                }
                // Only untouched content URIs pass through Uri.parse and back to a string; cut or
                // compressed files already have their own paths.
                if (PictureMimeType.isContent(path) && !media.value.isCut && !media.value.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag","最后的路径为"+path)

                // The file name is taken after the last slash and its underscores are removed. For
                // example, "/x/y/pic_a_1.jpg" gives "pic_a_1.jpg" and then "pica1.jpg", which is
                // compared with each UpPicBean.localPath.
                var fileName = path.substring(path.lastIndexOf("/") + 1, path.length)
                var realName = fileName.replace("_", "")

//                                根据文件名称来
                if (picSecList.isNotEmpty()){
                    // Every matching entry adds its uri, so duplicate localPath values in
                    // picSecList add the same image more than once.
                    for (pic in picSecList.withIndex()){
                        if (pic.value.localPath==realName){
                            Log.e("tag","=======2最后选择了===pic.uri==="+pic.value.uri+"========"+pic.value.localPath)
                                list.add(pic.value.uri)
                        }
                    }
                }

            }
            // When no image matched, the "urls" key is left out entirely.
            if(list.size!=0){
                var arrayUrls = JsonParser.parseString(gson1.toJson(list).toString()).asJsonArray
                map["urls"]=arrayUrls
            }

            map["buttonCode"]=buttonCode
            var par=gson.toJson(map)
            Log.e("tag","addIncidentAllReport+\"par上传的参数："+par)
            var bean = RxHttp.postJson("https://api.example/api/safe/app/toDoAndreportEvent/addIncidentAllReport")
                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                    .addAll(par)
                    .toParser(object : SimpleParser<String>() {}).await()
            // Like the related-persons update, the code and message fields are read straight from
            // the raw JSON body.
            var parser= JsonParser.parseString(bean).asJsonObject
            if (parser.get("code").asInt==200){
                // Other screens listening on the "isRefresh" event are told to reload before this
                // screen's own flag is set.
                LiveEventBus.get<String>("isRefresh").post("isRefresh")
                mutableChangeStateLiveData.value=true
            }else{
                App.instance.showToast(parser.get("message").asString)
                if (parser.get("code").asInt==401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }

        }, {
            if (it.msg != "") {
                Log.e("tag", "===it.msg===" + it.msg)
                App.instance.showToast(it.msg)
            }
        })
    }

    /**
     * Set to true only after uploadInfor receives code 200. Kotlin initializes it when the object
     * is constructed, even though it is declared after the method that uses it.
     */
    val mutableChangeStateLiveData= MutableLiveData<Boolean>()

}
