/*
 * Shows an HTML body passed in the intent inside an X5WebView, under a title bar whose left button
 * closes the screen. onCreate first copies the intent extras into fields, then builds the title
 * and loads the content. Unless backType is 1, a "学习反馈" right button is added. When backStatus is
 * 0, that button opens LearnFeedActivity or QuestionNaireActivity according to backType, passing
 * the document id, and then finishes this screen. Otherwise the button only shows an "already
 * submitted" toast.
 */
package com.lorrero.android.safecompus.ui.showtextweb

import android.os.Bundle
import android.util.Log
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.ui.learnfeedback.LearnFeedActivity
import com.lorrero.android.safecompus.ui.questionnaire.QuestionNaireActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.obtenia.webviewlibrary.X5WebView

class ShowTextWebDetailActivity : BaseActivity() {
    private var documentBeanId: String? = null
    /**
     * Public view of documentBeanId; the click handler reads it as the feedback or questionnaire
     * target id.
     */
    var id: String?
        get() = documentBeanId
        set(value) {
            documentBeanId = value
        }

    /**
     * Chooses where the right button leads: 1 = feedback "noback", 2 = feedback "nohas", 3 =
     * feedback "has", 4 = questionnaire. Any other value, including the default 0, makes a click
     * only log.
     */
    var backType = 0

    var backQuestion: String? = null

    /**
     * 0 means feedback may still be given; any other value makes the right button only toast.
     */
    var backStatus = 0

    override fun layoutRes(): Int {
        return R.layout.activity_show_text_web_detail
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before initTitle runs, because initTitle decides from backType
        // whether to add the right button at all.
        backStatus = intent.getIntExtra("backStatus", 0)
        backType = intent.getIntExtra("backType",0)
        documentBeanId = intent.getStringExtra("document_bean_id")

        // backQuestion stays null when the extra is absent, which selects the map variants without
        // a "backQuestion" entry below.
        if (intent.getStringExtra("backQuestion") != null) {
            backQuestion = intent.getStringExtra("backQuestion")
        }

        initTitle()
        initData()
    }

    private fun initData() {
        // The WEB_URL extra is rendered as HTML markup, not fetched as an address; the null base
        // URL leaves relative links and resources without a base to resolve against.
        if (intent?.getStringExtra(WEB_URL) != null){
            findViewById<X5WebView>(R.id.xvShowTextWeb).loadDataWithBaseURL(null,intent?.getStringExtra(WEB_URL),"text/html","utf-8",null)
        }
    }

    private fun initTitle(){
        findViewById<DefaultTopTitleBarWhite>(R.id.webShowTextDetailTitle)
            .setCenterTitleText(intent.getStringExtra(WEB_NAME))
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener{
                finish()
            }

        // For backType 1 no right button is added, so the screen offers only the back arrow.
        if (backType != 1){
            findViewById<DefaultTopTitleBarWhite>(R.id.webShowTextDetailTitle)
                .setRightTextVisible(true)
                .setRightText("学习反馈")
                .setRightClickListener {
                    Log.e("tag","===ShowTextWebDetailActivity=backType====" + backType)
                    if (backStatus == 0) {
                        when (backType) {
                            1 -> {
                                // Every feedback branch passes id with !!, so a missing
                                // "document_bean_id" extra throws on click; only type 4 checks for
                                // null first.
                                ActivityHelper.start(LearnFeedActivity::class.java, mapOf(
                                    "feedTypeId" to id!!,
                                    "hasPic" to "noback"
                                ))
                                finish()
                            }
                            2 -> {
                                // The question text is forwarded only when it was supplied;
                                // otherwise the map omits the key rather than carrying null.
                                if (backQuestion != null) {
                                    ActivityHelper.start(LearnFeedActivity::class.java, mapOf(
                                        "feedTypeId" to id!!,
                                        "hasPic" to "nohas",
                                        "backQuestion" to backQuestion!!
                                    ))
                                    finish()
                                } else {
                                    ActivityHelper.start(LearnFeedActivity::class.java, mapOf(
                                        "feedTypeId" to id!!,
                                        "hasPic" to "nohas"
                                    ))
                                    finish()
                                }
                            }
                            3 -> {
                                if (backQuestion != null) {
                                    ActivityHelper.start(LearnFeedActivity::class.java, mapOf(
                                        "feedTypeId" to id!!,
                                        "hasPic" to "has",
                                        "backQuestion" to backQuestion!!
                                    ))
                                    finish()

                                } else {
                                    ActivityHelper.start(LearnFeedActivity::class.java, mapOf(
                                        "feedTypeId" to id!!,
                                        "hasPic" to "has"
                                    ))
                                    finish()
                                }
                            }
                            4 -> {
                                // With a null id nothing happens: no questionnaire opens and the
                                // screen stays open.
                                if (id != null) {
                                    ActivityHelper.start(QuestionNaireActivity::class.java,mapOf(
                                        "questionNaireId" to id!!
                                    ))
                                    finish()
                                }
                            }
                        }
                    }else{
                        // Reached for any nonzero backStatus, whatever backType is.
                        App.instance.showToast("你已经提交过反馈~")
                    }
                }
        }
    }

    companion object{
        const val WEB_URL = "web_url"
        const val WEB_NAME = "web_name"
        const val BACK_TYPE = "back_type"
    }
}
