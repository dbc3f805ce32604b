/*
 * Shows a document passed in by URL inside this screen, with a title bar that can lead on to a
 * feedback form or questionnaire. onCreate reads the intent extras and builds the title bar first,
 * because the title depends on them. It then takes the file name from the last path segment of the
 * URL and either opens a cached copy or downloads one. A download goes to a ".tmp" path and is
 * renamed and opened on the UI thread when progress reaches 100. openFile hands the local path to
 * a TbsReaderView placed in a FrameLayout, and onDestroy stops that reader and tears down the
 * X5WebView if the layout has one.
 */
package com.lorrero.android.safecompus.ui.learndocumentdetails

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.lifecycle.rxLifeScope
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.learnfeedback.LearnFeedActivity
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.questionnaire.QuestionNaireActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.tencent.smtt.sdk.TbsReaderView
import com.obtenia.webviewlibrary.X5WebView
import java.io.File
import rxhttp.toClass
import rxhttp.toDownload
import rxhttp.wrapper.param.RxHttp

/**
 *文件详情，其他类型
 */
class LearnDocumentDetailsActivity : BaseActivity(), TbsReaderView.ReaderCallback{

    /**
     * Remote address of the document; its last path segment becomes the cache file name, and the
     * file is fetched from it when not cached.
     */
    var url:String? = null//被传进来的文档资料
    var id:String? = null//被传进来的文档资料类型或者学习反馈类型
    /**
     * 0 means feedback is still allowed; any other value makes the feedback button show a toast
     * instead.
     */
    var backStatus:Int = 0
    var backType:Int = 0 //标识我从那个页面点击的学习反馈
    var backQuestion:String? = null//带过来的问题答案
    var parcelableExtra: PartyBuildingBean? = null
    /**
     * Kept in a field so that onDestroy can stop the reader created in openFile.
     */
    private var mTbsReaderView: TbsReaderView? = null
    companion object{
        const val MESSAGE_NOTICE_URL = "message_notice_url"
        const val DOCUMENT_BEAN_ID =  "document_bean_id"
        const val BACKSTATUS= "backStatus" //返回时的状态是否已经学习过反馈
        const val BACKTYPE = "backType" //标识我从那个页面点击的学习反馈
        const val BACKQUESTION = "backQuestion"//上一个问卷的问题答案

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extras must be read before initTitle, which uses backType, backStatus and
        // backQuestion; missing int extras default to 0.
        backStatus = intent.getIntExtra(BACKSTATUS,0)
        backType = intent.getIntExtra(BACKTYPE,0)
        id = intent.getStringExtra(DOCUMENT_BEAN_ID)
        // backQuestion stays null when the extra is absent, and it is then passed on as null for
        // feedback types 2 and 3.
        if(intent.getStringExtra( LearnDocumentDetailsActivity.BACKQUESTION) != null){
            backQuestion = intent.getStringExtra( LearnDocumentDetailsActivity.BACKQUESTION)
        }
        initTitle()


        url = intent.getStringExtra(MESSAGE_NOTICE_URL)
        val postfix = url?.let { url ->
            val substring = url.substring(url.lastIndexOf("/") + 1, url.length)
            substring
        }

        if (url != null){
            val p = postfix?.lastIndexOf(".")
            val substring = if (p != null && p >= 0) postfix?.substring(p, postfix.length) else null
            Log.e("tag", "===url===UPLOADRELEASE==$url")
            // Nothing is downloaded or shown when the URL extra is missing.
            postfix?.let {
                downLoadFile(it)
            }
            Log.e("tag", "=====substring=====$postfix")
        }


        onClick()
        initWeb()
    }
    /**
     * Sends an authorised GET and reads the JSON reply. Code 200 logs the "result" object; any
     * other code shows the server's "message" as a toast.
     */
    fun setReadState(id:String){
        rxLifeScope.launch {
            RxHttp.get("http://api.example/api/safe/app/studyFile/updateReadStatus")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .toClass<String>().await().run {
                    val js = JsonParser.parseString(this).asJsonObject
                    if (js["code"].asInt == 200) {
                        val result = js["result"].asJsonObject
                        Log.e("tag","=====updateReadStatus===${result.toString()}")
                        result?.run {
                            Log.e("tag", "更新状态成功======")
                        }
                    } else {
                        App.instance.showToast(js["message"].asString)
                        // A 401 clears the stored user info, details and data id before opening
                        // the login screen.
                        if (js["code"].asInt == 401) {
                            //退出登录
                            UserInfoStore.clearUserInfo()
                            UserInfoDetailsStore.clearUserInforDetails()
                            UserDataIdStore.clearDataId()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }
        }
    }
    /**
     * 判断缓存文件是否存在
     * @param strFile
     * @return
     */
    fun fileIsExists(strFile: String?): Boolean {
        // File(null) throws and is caught here, so a null path, like any exception, gives false;
        // only an existing path gives true.
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }
    private fun downLoadFile(fileName: String) {
        // E.g. "report.pdf" maps to "<externalCacheDir>/report.pdf", with
        // "<externalCacheDir>/report.pdf.tmp" as the download target.
        val file = externalCacheDir.toString() + "/" + fileName
        val tmp = "$file.tmp"
        // A file already in the external cache is opened directly and never downloaded again. Only
        // its existence is checked, not its size or content. Downloads are written to a temporary
        // path and moved to the final path once complete.
        if (fileIsExists(file)) {
            Log.e("tag", "=====w文件为====$file")
            openFile(file)
        }else{
            // The second lambda is the error handler, and the coroutine is bound to this
            // activity's lifecycle.
            rxLifeScope.launch({
                RxHttp.get(url)
                    .toDownload(tmp) { t ->
                        val process = t.progress
                        val currentSize = t.currentSize
                        val totalSize = t.totalSize
                        Log.e("tag", "====process====${process}=======destPath=====${file}")
                        // The rename happens only at 100, so an interrupted download leaves just
                        // the ".tmp" file, which fileIsExists does not detect; the next visit
                        // therefore downloads again instead of opening a partial file.
                        if (process ==100){
                            runOnUiThread {
                                File(tmp).renameTo(File(file))
                                openFile(file)
                            }
                        }
                    }
                    .await()
            },{
                // Failures are only logged, and only when the error message is non-empty; the user
                // sees nothing.
                it.cause
                val message = it.message
                if (it.msg != ""){
                    Log.e("tag", "=====it.cause=====${it.cause}" +
                            "===it.message=====${it.message}")
                }
            })
        }
    }

    /**
     * 判断是什么文件
     * @param paramString
     * @return
     */
    private fun getFileType(paramString: String): String {
        // Returns the text after the last dot, without the dot: "/cache/report.pdf" gives "pdf",
        // while an empty path or one with no dot gives "".
        var str = ""
        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null")
            return str
        }
        Log.d("print", "paramString:$paramString")
        val i = paramString.lastIndexOf('.')
        if (i <= -1) {
            Log.d("print", "i <= -1")
            return str
        }
        str = paramString.substring(i + 1)
        Log.d("print", "paramString.substring(i + 1)------>$str")
        return str
    }


    private fun initWeb() {
    }

    /**
     * The download button only shows a toast; the actual download starts from onCreate.
     */
    private fun onClick() {
        var tvLearnDocumentDownLoad = findViewById<TextView>(R.id.tvLearnDocumentDownLoad)
        tvLearnDocumentDownLoad.setOnClickListener {
            App.instance.showToast("正在下载附件中。。。。。")
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_learn_document_details
    }
    /**
     * The Bundle passes the local file path and a scratch folder under the cache. The reader
     * renders only if preOpen accepts the extension from getFileType, but the view is added to
     * flLearnDocument either way.
     */
    fun openFile(paramString: String) {
            val file: String = externalCacheDir.toString() + "/TbsReaderTemp"
            val bundle: Bundle = Bundle()
            bundle.putString("filePath", paramString)
            bundle.putString("tempPath", file)
           var mTbsReaderView =
                TbsReaderView(this) { _, _, _ -> }
        this.mTbsReaderView = mTbsReaderView
            if (mTbsReaderView.preOpen(getFileType(paramString), false)
            ) {
                mTbsReaderView.openFile(bundle)
            }
            findViewById<FrameLayout>(R.id.flLearnDocument).addView(mTbsReaderView)

        }

    /**
     * Calling this throws NotImplementedError; openFile passes its own empty lambda as the reader
     * callback, not this activity.
     */
    override fun onCallBackAction(action: Int?, arg1: Any?, arg2: Any?) {
        TODO("Not yet implemented")
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle() {
        Log.e("tag", "=====BACKQUESTION====${backQuestion}")
        // Type 1 gets only a back button, while every other type also gets the "学习反馈" button on
        // the right.
        if (backType == 1){
            findViewById<DefaultTopTitleBarWhite>(R.id.learnDocumentDetailsTitle).setCenterTitleText(intent.getStringExtra("web_name"))
                .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
                .setLeftClickListener {
                    finish()
                }
        }else{
            Log.e("tag", "===BACKQUESTION===${backQuestion}")
            findViewById<DefaultTopTitleBarWhite>(R.id.learnDocumentDetailsTitle).setCenterTitleText(intent.getStringExtra("web_name"))
                .setRightTextVisible(true)
                .setRightText("学习反馈")
                .setRightClickListener {
                    Log.e("tag", "")
                    // With backStatus 0 and a backType outside the cases below, such as the
                    // default 0, tapping does nothing.
                    if (backStatus ==0){
                        // backType picks the feedback screen. 1 opens LearnFeedActivity with
                        // "noback", 2 with "nohas", 3 with "has", and 2 and 3 also pass the
                        // previous answers when there are any. 4 opens the questionnaire with the
                        // same id.
                        when(backType){
                            1 ->{
                                ActivityHelper.start(
                                    LearnFeedActivity::class.java,
                                    mapOf("feedTypeId" to  id!!,
                                        "hasPic" to "noback"))
                                // Finishing here means pressing back on the feedback screen does
                                // not return to this document.
                                finish()
                            }
                            2 ->{
                                ActivityHelper.start(
                                    LearnFeedActivity::class.java,
                                    mapOf("feedTypeId" to  id!!,
                                        "hasPic" to "nohas",
                                        BACKQUESTION to backQuestion)
                                    )
                                finish()
                            }
                            3 ->{
                                ActivityHelper.start(
                                    LearnFeedActivity::class.java,
                                    mapOf("feedTypeId" to  id!!,
                                        "hasPic" to "has",
                                        BACKQUESTION to backQuestion
                                        ))
                                finish()
                            }
                            4 ->{
                                if (id != null) {
                                    ActivityHelper.start(
                                        QuestionNaireActivity::class.java,
                                        mapOf("questionNaireId" to id!!)
                                    )
                                    finish()
                                }
                            }
                        }
                    }else{
                        App.instance.showToast("你已经提交过反馈~")
                    }

                }
                .setLeftClickListener {
                    finish()
                }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // findViewById returns null when the layout has no such view, so this teardown runs only
        // if it exists. The view is detached from its parent before its history and cache are
        // cleared and it is destroyed.
        if (findViewById<X5WebView>(R.id.x5LearnDocument) != null) {
            val webView = findViewById<X5WebView>(R.id.x5LearnDocument)
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy()
        }
        mTbsReaderView?.onStop()
    }

}
