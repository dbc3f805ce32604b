/*
 * Shows a bottom popup holding a menu of campus duty shortcuts, filtered by the authorities of the
 * stored user, where each entry opens a screen when tapped. onCreate builds the RecyclerView
 * adapter first and then fills it, because getData submits through botZxx with a non-null
 * assertion. getData keeps a fixed catalog of BotZxxMenuBean entries and passes on only those
 * whose authString appears in the user's authorities. The bind step reads each entry's tag to
 * choose the target activity and the extras passed to ActivityHelper.start.
 */
package com.lorrero.android.safecompus.view

import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.BotZxxMenuBean
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.ui.zxx.leave.TeacherLeaveActivity
import com.lorrero.android.safecompus.ui.zxx.studentclearleave.StudentClearLeaveActivity
import com.lorrero.android.safecompus.ui.zxx.submitapproval.SubmitApprovalActivity
import com.lorrero.android.safecompus.ui.zxx.trainingrecords.TrainningRecordsActivity
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.utils.loadLocalSingleUri
import kotlinx.android.synthetic.main.main_item_bot_menu_zzs.view.*

class ZxxButMenuDiolog(val activity: BaseActivity) : BottomPopupView(activity) {

    // Null until initRv assigns it, so any use before onCreate's initRv call would fail on the !!
    // in getData.
    var botZxx: EfficientAdapter<BotZxxMenuBean>? = null

    override fun onCreate() {
        super.onCreate()

        // Must run before getData, which dereferences botZxx with !!.
        initRv()

        getData()


    }

    private fun getData() {
        // listAll is the full catalog. The fourth constructor argument is the authority string
        // matched against the user's authorities, and the third is the tag that bindViewHolder
        // routes on.
        val listAll = mutableListOf<BotZxxMenuBean>()
        val list = mutableListOf<BotZxxMenuBean>()
        //全部
        listAll.add(BotZxxMenuBean(R.drawable.ic_cwwj, "晨午晚检", "cwwj","61160463d6ab181eab493ea6"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_kqdm, "课前点名", "kqdm","6116047cd6ab181eab493ea7"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_yhsb, "隐患上报", "yhsb","61163075a028b00025b805fc"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_xsqj, "学生请假", "xsqj","6116308aa028b00025b805fd"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_wdqj, "学生销假", "sxxj","6129fc1cd1b7a14208b0ef52"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_tjsp, "审批提交", "sp","611630b6a028b00025b805ff"))
        listAll.add(BotZxxMenuBean(R.drawable.ic_tyjl, "特异记录", "tyjl","611630c8a028b00025b80600"))


        // If the store returns null, submitList is never called and the popup shows an empty list.
        if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!=null) {

            val userYwxResultInfor =
                UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()

            val authoritiesString = userYwxResultInfor!!.authorities
            // An empty authority list also skips submitList, so the adapter keeps no items.
            if (authoritiesString.size!=0) {

                // Keep only the menu entries the user has authority for
                authoritiesString.forEach { originAuthString->
                    listAll.forEach { entityAuthString->
                        if (originAuthString.equals(entityAuthString.authString)) {
                            // The outer loop runs over authorities, so the result follows the
                            // user's authority order, not the catalog order. For example,
                            // authorities matching tyjl then cwwj give [特异记录, 晨午晚检]. A repeated
                            // authority string adds the same entry twice.
                            list.add(entityAuthString)
                        }
                    }
                }
                // Replaces the adapter contents with the filtered list in a single submission.
                botZxx!!.submitList(list)

            }

        }



    }


    private fun initRv() {
        // rvBotZxxMenu comes from the layout returned by getImplLayoutId, so it exists once the
        // popup content is created in onCreate.
        val rv = findViewById<RecyclerView>(R.id.rvBotZxxMenu)
        botZxx = efficientAdapter<BotZxxMenuBean> {
            addItem(R.layout.main_item_bot_menu_zzs) {
                // Every non-null item uses this single row layout.
                isForViewType { item, _ ->
                    //这里进行相关条件判断
                    item != null
                }
                // Dispatch on the tag. Each branch attaches a click action to the row's outer
                // layout, and a tag with no branch gets an icon and text but no click action.
                bindViewHolder { item, _, holder ->
                    if (item!!.tag == "cwwj") {
                        // The chooser screen receives the same type string as the tag, here cwwj.
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                ChooseClassActivity::class.java,
                                mapOf(
                                    "chooseclasstype" to "cwwj"
                                )
                            )
                        }
                    } else if (item.tag == "kqdm") {
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                ChooseClassActivity::class.java,
                                mapOf(
                                    "chooseclasstype" to "kqdm"
                                )
                            )
                        }
                    } else if (item.tag == "xsqj") {
                        // The student leave entry opens TeacherLeaveActivity, with the role extra
                        // set to student.
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                TeacherLeaveActivity::class.java,
                                mapOf(
                                    "teacherandstu" to "student"
                                )
                            )
                        }
                    } else if (item.tag == "tyjl") {
                        // The tag is tyjl, but the chooser receives xstyjl, so the extra value is
                        // not simply the tag.
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                ChooseClassActivity::class.java,
                                mapOf(
                                    "chooseclasstype" to "xstyjl"
                                )
                            )
                        }
                    } else if (item.tag == "yhsb") {
                        // The hazard report opens the upload screen in its addIncidentReport mode.
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                UploadCamaroActivity::class.java,
                                mapOf(
                                    "uploadTypes" to "addIncidentReport"
                                )
                            )
                        }
                    } else if (item.tag == "sxxj") {
                        // Tag sxxj opens StudentClearLeaveActivity, with the role extra set to
                        // teacher.
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                StudentClearLeaveActivity::class.java,
                                mapOf(
                                    "teacherandstu" to "teacher"
                                )
                            )
                        }
                    } else if (item.tag == "sp") {
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                           // Started without extras, unlike the chooser-based entries.
                           ActivityHelper.start(SubmitApprovalActivity::class.java)
                        }
                    }else if (item.tag == "pxjl") {
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                           ActivityHelper.start(TrainningRecordsActivity::class.java)
                        }
                    } else if (item.tag == "xsqj") {
                        holder.itemView!!.llOuterBotZxxMenu.clickWithTrigger() {
                            ActivityHelper.start(
                                ChooseClassActivity::class.java,
                                mapOf(
                                    "chooseclasstype" to "xsqj"
                                )
                            )
                        }
                    }
                    // Runs for every item whatever its tag, with R.drawable.ic_launcher passed
                    // alongside the entry's own drawable.
                    holder.itemView!!.ivBotZxxMenu.loadLocalSingleUri(
                        item.imgRes,
                        R.drawable.ic_launcher
                    )
                    holder.itemView!!.tvBotZxxMenu.text = item.text

                }
            }
        }.attach(rv)
    }

    // Adds nothing beyond the base popup's show handling.
    override fun onShow() {
        super.onShow()
    }

    // Adds nothing beyond the base popup's teardown.
    override fun onDestroy() {
        super.onDestroy()
    }


    override fun getImplLayoutId(): Int {
        // This layout must contain rvBotZxxMenu, which initRv looks up by id.
        return R.layout.main_zzs_but_menu_diolog
    }


}
