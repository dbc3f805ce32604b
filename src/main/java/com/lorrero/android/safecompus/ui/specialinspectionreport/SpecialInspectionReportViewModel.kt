/*
 * Loads one special-inspection record by id and posts a report for it to the gateway, each as a
 * coroutine in rxLifeScope whose error callback toasts the throwable's msg when it is not empty. A
 * loaded record goes to zxInforLiveData, and a report whose reply code is 200 sets
 * zxSeccessLiveData to true. The report takes the adapter's images, reduces each path to a
 * file-name key, and collects the uri of every picSecList entry whose localPath equals that key.
 * It then adds these to a JSON body of fixed and passed-in fields.
 */
package com.lorrero.android.safecompus.ui.specialinspectionreport

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureMimeType
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.base.BaseViewModel
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseParser
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.SpecialInspectionBean
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class SpecialInspectionReportViewModel : BaseViewModel() {
    /**
     * Holds the record from the last successful getZxInfor; it is written through value, which
     * LiveData allows only on the main thread.
     */
    val zxInforLiveData = MutableLiveData<SpecialInspectionBean>()
    /**
     * Only ever set to true, and only after a report reply with code 200.
     */
    val zxSeccessLiveData = MutableLiveData<Boolean>()
    //获取专项检查信息
    fun getZxInfor(zxId:String){
        // 异常捕获
        rxLifeScope.launch({
            // Sends the user token as Authorization and zxId as the id parameter; the
            // ResponseParser subclass turns the reply into a SpecialInspectionBean.
            val bean = RxHttp.get("https://gateway.example/api/safe/event/specialInspection/details")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("id", zxId)
                .toParser(object : ResponseParser<SpecialInspectionBean>() {}).await()
            zxInforLiveData.value = bean
            Log.e("tag", "==getZxInfor==changeWord==" + bean.name)
        }, {
            //it      Throwable 类型
            val errorMsg = it.message
            val code = it.cause

            // An empty msg means there is nothing to show, so no toast appears.
            if (it.msg != "") App.instance.showToast(it.msg)

        })
    }
    /**
     * picSecList pairs file-name keys (localPath) with uploaded uri values, and mAdapter supplies
     * the images currently in the grid.
     */
    fun uploadSpecialInspectionInfor(
        id: String,
        templateId: String,
        desc: String,
        picSecList: List<UpPicBean>,
        mAdapter: GridImageAdapter,
        subTaskIds: List<String>,
        address: String
    ) {
        Log.e("tag", "点击了上报！picSecList====" + picSecList.size)
        rxLifeScope.launch({
            var picArray: JsonElement
            val gson = Gson()
            val gson1 = Gson()
            val upimgUrlList = ArrayList<String>()
            val bigCycleMap = HashMap<String, Any>()

            // The body field for desc is named "des".
            bigCycleMap["projectCode"] = "safe-school"
            bigCycleMap["id"] = id
            bigCycleMap["templateId"] = templateId
            bigCycleMap["address"] = address
            bigCycleMap["des"] = desc
            // The list is turned into JSON text and parsed back, so the map holds a JsonArray such
            // as ["t1","t2"].
            val subTaskIdsArray = JsonParser.parseString(gson1.toJson(subTaskIds).toString())
            bigCycleMap["subTaskIds"] = subTaskIdsArray.asJsonArray

            //圈圈中图片
            val selectData = mAdapter.data
            Log.e("tag", "==mAdapter.data=size=" + mAdapter.data.size)
            //具体检查项图片

            for (c in selectData) {
                // 遇到空图片或空路径时结束整个上报
                if (c == null || TextUtils.isEmpty(c.path)) return@launch
                // 压缩开启，优先上传压缩后的路径
                var mPicturePath: String
                val chooseModel = c.chooseModel
                // With isCut true and isCompressed false, cutPath is used; whenever isCompressed
                // is true, compressPath wins; otherwise the original path is used.
                mPicturePath =
                    if (c.isCut && !c.isCompressed) { // 裁剪过
                        c.cutPath
                    } else if (c.isCompressed || c.isCut && c.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        c.compressPath
                    } else {  // 原图
                        c.path
                    }
                // Only untouched originals whose path is a content URI string are passed through
                // Uri.
                if (PictureMimeType.isContent(mPicturePath)
                    && !c.isCut && !c.isCompressed
                ) {
                    mPicturePath = Uri.parse(mPicturePath).toString()
                }
                Log.e("tag", "最后的路径为" + mPicturePath)

                //截取最后的图片名称
                val last = mPicturePath.lastIndexOf("/")
                // Takes the text after the last slash and removes underscores, so "/a/IMG_01.jpg"
                // becomes "IMG01.jpg". With no slash, lastIndexOf gives -1 and the whole path is
                // kept.
                var mPicLast = mPicturePath.substring(last + 1, mPicturePath.length)
                mPicLast = mPicLast.replace("_", "")

                if (picSecList.isNotEmpty()) {
                    // Every matching entry adds its uri, so a repeated localPath adds the uri more
                    // than once. An image with no match adds nothing.
                    for (pic in picSecList) {
                        Log.e(
                            "tag",
                            "pic.localPath===" + pic.localPath + "==mPicturePath==" + mPicLast
                        )
                        if (pic.localPath == mPicLast) {  //picSecList数据源相应的编辑中的图片只获取路径

                            Log.e(
                                "tag",
                                "=======2最后选择了===pic.uri===" + pic.uri + "========" + pic.localPath
                            )

                            upimgUrlList.add(pic.uri)
                        }
                    }
                }
            }
            // Without any match the "photos" key is left out of the body entirely.
            if (upimgUrlList.size != 0) {
                picArray = JsonParser.parseString(gson1.toJson(upimgUrlList).toString())
                bigCycleMap["photos"] = picArray.asJsonArray
            }

            val inforBigCycle = gson.toJson(bigCycleMap)
            Log.e("tag", "specialInspectionpar上传的参数：$inforBigCycle")
            Log.e("tag", "specialInspectionpar上传的参数：$inforBigCycle")
            val result = RxHttp.postJson("https://gateway.example/api/safe/app/specialInspection/app/reports")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(inforBigCycle) // 可通过add，addAll添加参数
                .toParser(object : SimpleParser<String>() {}).await()
            // The reply is read as raw text and checked by hand. If "code" is missing, the asInt
            // call throws, and the error handler of this launch shows the message.
            val resultJson = JsonParser.parseString(result)
            val resultJsonObj = resultJson.asJsonObject
            val cCode = resultJsonObj.get("code")

            // Any code other than 200 toasts the reply's "message"; if that key is absent, get
            // returns null, asString throws and the error handler below runs.
            if (cCode.asInt == 200) {
                ToastHelper.showSuccessToast("上报成功！")
                zxSeccessLiveData.value=true
            } else {
                App.instance.showToast(resultJsonObj.get("message").asString)
            }
        }, {
            // Same toast rule as in getZxInfor; zxSeccessLiveData is left unchanged on failure.
            if (it.msg != "") App.instance.showToast(it.msg)
        })
    }

}
