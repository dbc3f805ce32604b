/*
 * Builds the profile header of the "mine" screen and wires its menu rows, each of which opens
 * another activity. Header data comes from static stores: UserInfoStore is read first, and the
 * school-platform store only when it is null. An int stored in shared preferences under
 * "user_roles" picks between a school and an organization name and logo. onViewCreated sets the
 * click listeners once and fills the header; onResume runs the same fill again, so it decides the
 * final state each time the fragment comes to the front.
 */
package com.lorrero.android.safecompus.ui.main.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.model.store.UserOrganizationStore
import com.lorrero.android.safecompus.model.store.UserSchoolStore
import com.lorrero.android.safecompus.ui.feedback.FeedBackActivity
import com.lorrero.android.safecompus.ui.main.humancare.HumanCareActivity
import com.lorrero.android.safecompus.ui.partybuilding.PartyBuildingActivity
import com.lorrero.android.safecompus.ui.safetyeducation.SafetyEducationActivity
import com.lorrero.android.safecompus.ui.setting.SettingActivity
import com.lorrero.android.safecompus.ui.userinfor.UserinforActivity
import com.lorrero.android.safecompus.ui.uploadrelease.UploadReleaseActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.MyCirculationActivity

/**
 * 我的
 */
class MineFragment : BaseVmFragment<MineViewModel>() {
    companion object {
        /**
         * Computed once, on first access to the companion, from the runtime class, so it reads
         * "MineFragment".
         */
        val TAG = MineFragment::class.java.simpleName
        const val MINE = "mine"

        /**
         * Puts no arguments Bundle on the fragment; nothing in this class reads fragment
         * arguments.
         */
        fun newInstance() = MineFragment()
    }

    /**
     * Every findViewById in this class looks up ids in this layout, so renaming an id there fails
     * only at runtime, when the lookup runs.
     */
    override fun layoutRes() = R.layout.fragment_main_user_mine

    /**
     * The fragment's own code never reads this view model, and observe adds nothing beyond the
     * base call.
     */
    override fun viewModelClass() = MineViewModel::class.java


    /**
     * Listeners are attached before the header is filled, and both run after the view exists,
     * which requireView needs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()
        // When both userInfo and the platform info are null, neither branch writes anything and
        // the header keeps its layout defaults.
        if (UserInfoStore.userInfo != null) {
            // The patrol row is hidden for this kind of user. onResume may show it again when the
            // role value is non-zero.
            requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvMineName).text =
                UserInfoStore.userInfo!!.name + "(" + UserInfoStore.userInfo!!.username + ")"
            // Reads key "user_roles" from the preference file of the same name. A missing key
            // gives the default 0, which selects the school branch.
            val spValue: Int = getSpValue("user_roles", App.instance, "user_roles", 0)
            // Only 0 means school display. Every other value, such as 1 or -1, takes the
            // organization branch.
            if (spValue == 0) {
                requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                    UserInfoStore.userInfo!!.schoolName
                // Every logo load in this class uses these options: launcher icon while loading
                // and on error, cropped to a circle.
                requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                    context = App.instance.applicationContext,
                    url = UserInfoStore.userInfo!!.schoolUrl,
                    options = ImageOptions().apply {
                        placeholder = R.drawable.ic_launcher
                        error = R.drawable.ic_launcher
                        circleCrop = true
                    })
            } else {
                // With no organization stored this sets null, which a TextView shows as empty
                // text.
                requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                    UserOrganizationStore.userOrganization?.name
                // Without an organization the image is left untouched, so it keeps the layout
                // image or one set by an earlier pass.
                if (UserOrganizationStore.userOrganization != null) {
                    requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                        context = App.instance.applicationContext,
                        url = UserOrganizationStore.userOrganization!!.logoUrl,
                        options = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        })
                }
            }
            // Only roleType 2 hides the work-windows row, and nothing in this class makes it
            // visible again.
            if (UserInfoStore.userInfo!!.roleType == 2) {
                requireView().findViewById<LinearLayout>(R.id.llHorWorkWindows).visibility =
                    View.GONE
            }
        } else {
            // The platform info is checked for null here, and later lines in this block use !! on
            // that check.
            if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.authorities != null) {
                    // The row is shown only when the list contains this exact id string. Otherwise
                    // its visibility is not changed here.
                    if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.authorities!!.contains(
                            "61319a45b9a4e97b4a4324bc"
                        )
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).visibility =
                            View.VISIBLE
                    }
                }
                // Fetched once more into a local so the name, account and school name below share
                // one read.
                val geUserMiddleAndShortSchoolPlatformInfor =
                    UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()
                // 中小学校园平台
                requireView().findViewById<TextView>(R.id.tvMineName).text =
                    geUserMiddleAndShortSchoolPlatformInfor!!.userName + "(" + geUserMiddleAndShortSchoolPlatformInfor.account + ")"
                // Same preference read and default as the branch above, so school users of either
                // store are treated alike.
                val spValue: Int = getSpValue("user_roles", App.instance, "user_roles", 0)
                if (spValue == 0) {
                    requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                        geUserMiddleAndShortSchoolPlatformInfor.schoolName
                    // The name comes from the platform info, but the logo comes from
                    // UserSchoolStore, which is a separate store.
                    requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                        context = App.instance.applicationContext,
                        url = UserSchoolStore.userSchool!!.logoUrl,
                        options = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        })
                } else {
                    // Same organization fallback as the userInfo branch: empty text when no
                    // organization is stored.
                    requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                        UserOrganizationStore.userOrganization?.name
                    if (UserOrganizationStore.userOrganization != null) {
                        requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                            context = App.instance.applicationContext,
                            url = UserOrganizationStore.userOrganization!!.logoUrl,
                            options = ImageOptions().apply {
                                placeholder = R.drawable.ic_launcher
                                error = R.drawable.ic_launcher
                                circleCrop = true
                            })
                    }
                }
            }
        }
    }

    /**
     * Each row starts its activity through ActivityHelper with only a class, so no extras reach
     * those screens.
     */
    private fun onClick() {
        // The upload row opens UploadReleaseActivity.
        requireView().findViewById<LinearLayout>(R.id.llScxd).setOnClickListener {
            ActivityHelper.start(UploadReleaseActivity::class.java)
        }
        // 我的巡岗
        requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).setOnClickListener {
            // This row may be hidden by the header fill, but its listener is attached either way.
            ActivityHelper.start(MyCirculationActivity::class.java)
        }
        // 学习天数
        requireView().findViewById<LinearLayout>(R.id.llXxts).setOnClickListener {
            ActivityHelper.start(PartyBuildingActivity::class.java)
        }
        // 安全排查
        requireView().findViewById<LinearLayout>(R.id.llAqpc).setOnClickListener {
            ActivityHelper.start(SafetyEducationActivity::class.java)
        }
        // 设置
        requireView().findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
            ActivityHelper.start(SettingActivity::class.java)
        }
        // 人性关怀
        requireView().findViewById<LinearLayout>(R.id.llRxgh).setOnClickListener {
            ActivityHelper.start(HumanCareActivity::class.java)
        }
        // 用户详情
        requireView().findViewById<LinearLayout>(R.id.llGetUserInfor).setOnClickListener {
            ActivityHelper.start(UserinforActivity::class.java)
        }
        // The feedback row opens FeedBackActivity.
        requireView().findViewById<LinearLayout>(R.id.llMineFeedBack).setOnClickListener {
            ActivityHelper.start(FeedBackActivity::class.java)
        }
    }

    /**
     * Adds no observers of its own, so there are no LiveData-driven updates from this class.
     */
    override fun observe() {
        super.observe()
    }

    /**
     * Repeats the header fill on every resume, so store or preference changes made while another
     * screen was in front appear on return.
     */
    override fun onResume() {
        super.onResume()
        if (UserInfoStore.userInfo != null) {
            // Hidden first and, for non-zero role values, shown again below within the same call.
            requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvMineName).text =
                UserInfoStore.userInfo!!.name + "(" + UserInfoStore.userInfo!!.username + ")"
            // Read again on every resume, so a changed "user_roles" value switches the display
            // without rebuilding the view.
            val spValue: Int = getSpValue("user_roles", App.instance, "user_roles", 0)
            if (spValue == 0) {
                requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                    UserInfoStore.userInfo!!.schoolName
                requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                    context = App.instance.applicationContext,
                    url = UserInfoStore.userInfo!!.schoolUrl,
                    options = ImageOptions().apply {
                        placeholder = R.drawable.ic_launcher
                        error = R.drawable.ic_launcher
                        circleCrop = true
                    })
            } else {
                // Unlike the matching branch in onViewCreated, this shows the patrol row. Because
                // onResume follows onViewCreated, a userInfo user with role 1 ends with the row
                // visible, even though onViewCreated set it GONE.
                requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                    UserOrganizationStore.userOrganization?.name
                // The logo is updated only when an organization exists, so a stale logo stays when
                // it is missing.
                if (UserOrganizationStore.userOrganization != null) {
                    requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                        context = App.instance.applicationContext,
                        url = UserOrganizationStore.userOrganization!!.logoUrl,
                        options = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        })
                }
            }
        } else {
            // Same platform-store path as in onViewCreated, checked again because the stores may
            // have changed since.
            if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.authorities != null) {
                    // The row is only ever made visible here, never hidden, so once it is shown it
                    // stays shown in later resumes.
                    if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.authorities!!.contains(
                            "61319a45b9a4e97b4a4324bc"
                        )
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.llMineHistoricalTwist).visibility =
                            View.VISIBLE
                    }
                }
                // The !! on the next use relies on the null check at the top of this block.
                val geUserMiddleAndShortSchoolPlatformInfor =
                    UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()
                // 中小学校园平台
                requireView().findViewById<TextView>(R.id.tvMineName).text =
                    geUserMiddleAndShortSchoolPlatformInfor!!.userName + "(" + geUserMiddleAndShortSchoolPlatformInfor.account + ")"
                val spValue: Int = getSpValue("user_roles", App.instance, "user_roles", 0)
                if (spValue == 0) {
                    requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                        geUserMiddleAndShortSchoolPlatformInfor.schoolName
                    // As in onViewCreated, the school logo is read from UserSchoolStore, not from
                    // the platform info.
                    requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                        context = App.instance.applicationContext,
                        url = UserSchoolStore.userSchool!!.logoUrl,
                        options = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        })
                } else {
                    // Organization mode clears the school-name text when no organization is
                    // stored.
                    requireView().findViewById<TextView>(R.id.tvMineSchoolName).text =
                        UserOrganizationStore.userOrganization?.name
                    if (UserOrganizationStore.userOrganization != null) {
                        // Same circle-cropped load with launcher fallback as every other logo in
                        // this class.
                        requireView().findViewById<ImageView>(R.id.ivUsersHead).loadImage(
                            context = App.instance.applicationContext,
                            url = UserOrganizationStore.userOrganization!!.logoUrl,
                            options = ImageOptions().apply {
                                placeholder = R.drawable.ic_launcher
                                error = R.drawable.ic_launcher
                                circleCrop = true
                            })
                    }
                }
            }

        }
    }
}
