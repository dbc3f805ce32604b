/*
 * Shows a questionnaire identified by the QUESTIONNAIREID intent extra, lets the user pick one
 * option per question, and submits the chosen option texts through the view model. onCreate builds
 * the title, then the nested question and option lists, then loads data and wires the submit
 * button. initData needs the adapter that initRecycleView creates, so that order matters. Loaded
 * questions land in indexList, which feeds the adapter and is read back at submit time, while
 * option taps write each row's selectIndex in place. A success signal from the view model closes
 * the screen.
 */
package com.lorrero.android.safecompus.ui.questionnaire

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lzx.library.setup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.SelectQuestionAndAnswer
import com.lorrero.android.safecompus.model.bean.SingleQuestionBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lzx.library.EfficientAdapter
import kotlinx.android.synthetic.main.activity_question_naire.*
import kotlinx.android.synthetic.main.item_question_naire.view.*
import kotlinx.android.synthetic.main.item_question_naire_inner.view.*
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * @description: 问卷
 */
class QuestionNaireActivity : BaseVmActivity<QuestionNaireModel>() {

    /**
     * Built in initRecycleView and dereferenced with !! when the response arrives, so it must be
     * set before initData runs.
     */
    var adapter: EfficientAdapter<SelectQuestionAndAnswer>? = null
    var singleQuestionBean: SingleQuestionBean? = null
    var list: MutableList<SelectQuestionAndAnswer> = mutableListOf()
    /**
     * Holds one row per question with its current selectIndex. The same list instance is submitted
     * to the adapter and scanned on submit, so the picks made in the list are what gets sent.
     */
    var indexList: MutableList<SelectQuestionAndAnswer> = mutableListOf()
    /**
     * Holds option texts added or removed while rows bind, based on each question's selectIndex,
     * and is cleared on refresh.
     */
    var answerSelectList: MutableList<String> = mutableListOf()

    override fun layoutRes(): Int = R.layout.activity_question_naire

    override fun viewModelClass(): Class<QuestionNaireModel> = QuestionNaireModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycleView()
        initData()
        onClick()
    }

    override fun initData() {
        // Without the id extra nothing is requested and the list stays empty, so submit only shows
        // the fill-in prompt.
        if(intent.getStringExtra(QUESTIONNAIREID)!=null){
            // Parses a new, empty map's string form only for the log line below; nothing else uses
            // it.
            val jsonElement: com.google.gson.JsonElement = JsonParser.parseString(
                HashMap<String, Any>().toString()
            )
            Log.e("tag", "/api/safe/app/publicity/page    pager   ${jsonElement.asJsonObject.toString()}")


            this.rxLifeScope.launch(
                {

                    // Sends the id as a query parameter with the stored user token in the
                    // Authorization header. The body is read as a raw string and parsed by hand
                    // below.
                    val await = RxHttp.get("https://gateway.example/api/safe/app/studyFile/get")
                        .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                        .add("id", intent.getStringExtra(QUESTIONNAIREID))
                        .toClass<String>().await()
                    val asJsonObject = JsonParser.parseString(await)
                    val obj = asJsonObject.asJsonObject
                    Log.e("tag","=====asJsonObject====="+obj)
                    // A code of 200 in the body means success. Any other code shows the body's
                    // message, and 401 also clears stored user info and opens login.
                    if (obj.get("code").asInt == 200) {
                        val jsonObject = obj.get("result").asJsonObject
                        if (jsonObject != null) {
                            val jsonObjectBean = Gson()
                            // Clearing first keeps a reload from appending to earlier rows.
                            indexList.clear()
                            val bean = jsonObjectBean.fromJson(
                                jsonObject,
                                SingleQuestionBean::class.java
                            )
                            for (i in bean!!.questionAndAnswers) {
                                // Each question starts with selectIndex null, meaning unanswered,
                                // so a reload also discards earlier picks.
                                val inner = SelectQuestionAndAnswer(
                                    question = i.question,
                                    option = i.option,
                                    selectIndex = null
                                )
                                indexList.add(inner)
                            }
                            adapter!!.submitList(indexList)
                        }
                    } else {
                        App.instance.showToast(obj.get("message").asString)
                        if (obj.get("code").asInt == 401) {

                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }

                    }
                },
                {
                    val cause = it.cause
                    val message = it.message
                    // Failed requests show the error's msg as a toast only when it is non-empty.
                    if (it.msg != "") {
                        App.instance.showToast(it.msg)
                    }
                }
            )
        }

    }

    override fun observe() {
        super.observe()

        // Only a true value has an effect: it confirms the submission and closes the activity.
        mViewModel.isSeccessLiveData().observe(this, Observer {
            if (it) {
                App.instance.showToast("问卷已提交！")
                this.finish()
            }
        })
    }

    /**
     * Appends an asterisk, plus the [多选题] marker when type is 1. For example, content "Q1" with
     * type 1 gives "Q1*[多选题]", and any other type gives "Q1*".
     */
    fun set(tv_test: TextView, content: String, type: Int) {
        tv_test.text = if (type == 1) {
            "$content*[多选题]"
        } else {
            "$content*"
        }
    }

    private fun onClick() {
        tvQuestionSubmit.setOnClickListener {

            if (indexList == null || indexList.isEmpty()) {
                App.instance.showToast("请先填写问卷！")
            } else {
                var ansewerUpdata: MutableList<String> = mutableListOf()
                // Each unanswered question gets its own toast. Each answered one contributes the
                // text of the option at selectIndex, not the index itself.
                for (i in indexList) {
                    if (i.selectIndex == null) {
                        App.instance.showToast("${i.question}答案不能为空！")
                    } else {
                        ansewerUpdata.add(i.option.get(i.selectIndex!!))
                    }
                }
                // Submits only when every question produced an answer. With 3 questions and 2
                // answered, the sizes are 3 and 2, so nothing is sent.
                if (indexList.size == ansewerUpdata.size) {
                    //都选择了答案
                    mViewModel.updataQuestionNaire(intent.getStringExtra(QUESTIONNAIREID)!!, ansewerUpdata)
                }
            }
        }
    }

    /**
     * recyclerView
     */
    private fun initRecycleView() {
        adapter = efficientAdapter<SelectQuestionAndAnswer> {
            addItem(R.layout.item_question_naire) {
                // Accepts any non-null item, so this single layout serves every question.
                isForViewType { item, _ ->
                    item != null

                }
                bindViewHolder { questionAndAnswer, pos, holder ->
                    itemView!!.tvQuestionName.text = questionAndAnswer!!.question
                    // Each question row hosts its own inner list, whose data source is that
                    // question's option strings.
                    itemView!!.rlvAnswer.setup<String> {
                        questionAndAnswer!!.let { dataSource(it.option) }
                        adapter {
                            addItem(R.layout.item_question_naire_inner) {

                                bindViewHolder { item, pos, holder ->
                                    itemView!!.tvAnswerName.text = item
                                    val imageView1 = itemView!!.ivAnswerImg
                                    // Rows of a question with no pick yet keep whatever icon they
                                    // already show. Once a pick exists, the matching position is
                                    // checked and the rest are set to normal.
                                    if (questionAndAnswer.selectIndex != null) {
                                        if (questionAndAnswer.selectIndex == pos) {
                                            //选中
                                            answerSelectList.add(item!!)
                                            imageView1.setImageDrawable(App.instance.getDrawable(R.mipmap.ic_checked))
                                        } else {
                                            answerSelectList.remove(item!!)
                                            imageView1.setImageDrawable(App.instance.getDrawable(R.mipmap.ic_normal))
                                        }
                                    }

                                    // Tapping marks the row checked at once and stores its
                                    // position as the question's selectIndex. The data-set refresh
                                    // then rebinds the rows, so the previous pick's icon returns
                                    // to normal.
                                    itemView!!.llAnswer.setOnClickListener {

                                        imageView1.setImageDrawable(App.instance.getDrawable(R.mipmap.ic_checked))

                                        questionAndAnswer.selectIndex = pos
                                        notifyDataSetChanged()
                                    }

                                }

                            }
                        }

                    }
                }
            }

        }.attach(rlvQuestions)


        srlQuestions.setColorSchemeResources(R.color.textColorPrimary)
        srlQuestions.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // Pull-to-refresh hides the spinner at once and reloads. The clears after initData run
        // before the response is handled, and the load clears indexList again anyway.
        srlQuestions.setOnRefreshListener {
            srlQuestions.isRefreshing = false
            initData()
            indexList.clear()
            answerSelectList.clear()
        }
    }


    private fun initTitle() {
        // The back arrow just finishes the activity.
        questionNaireTitle.setCenterTitleText("问卷").setLeftImg((resources.getDrawable(R.drawable.ic_comm_back)))
            .setLeftClickListener {
                finish()
            }
    }

    /*
     *设置沉浸式状态栏或状态栏字体颜色
     */
    override fun initImmersionBar() {
        // Gives the status bar a colored background with light text and lays content out below it.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    companion object {
        /**
         * Intent extra key carrying the questionnaire id, read both when loading and when
         * submitting.
         */
        const val QUESTIONNAIREID = "questionNaireId"
    }

}
