/*
 * Shows the current user's profile: a back-only title bar, then account, school, position and name
 * fields and a round school logo. onCreate sets up the title bar first and then fills the fields.
 * The data comes from UserInfoStore.userInfo when it is set, otherwise from the
 * UserMiddleAndShortSchoolPlatformStore record. When neither store holds data, the views keep
 * whatever the layout gives them.
 */
package com.lorrero.android.safecompus.ui.userinfor

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class UserinforActivity : BaseActivity() {

    override fun layoutRes(): Int {
        return R.layout.activity_user_infor
    }

    /**
     * Colours the status bar with the primary colour and uses light status text; fitsSystemWindows
     * keeps the content below the bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        // Reads the stores once, so changes made to them while the screen is open are not shown.
        setData()
    }

    /**
     * Picks one source per call: userInfo wins whenever it is non-null, even if the other store
     * also has data.
     */
    private fun setData() {
        if(UserInfoStore.userInfo!=null){
            // The launcher icon serves as both the placeholder and the error image, and circleCrop
            // renders the logo as a circle.
            findViewById<ImageView>(R.id.ivUsersSchool).loadImage(context = this, url = UserInfoStore.userInfo!!.schoolLogo, imageOptions = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
                circleCrop = true
            })
            // Account, school and name are set only when non-null, so a null leaves the layout's
            // own text in place.
            if(UserInfoStore.userInfo!!.username!=null) findViewById<TextView>(R.id.tvUsersZh).text = UserInfoStore.userInfo!!.username
            if(UserInfoStore.userInfo!!.schoolName!=null) findViewById<TextView>(R.id.tvUsersSchool).text = UserInfoStore.userInfo!!.schoolName
            // When roleType is 3, a null departmentName is replaced by a fixed label. For any
            // other roleType, departmentName is assigned as it is, null included.
            if(UserInfoStore.userInfo!!.roleType!=3){
                findViewById<TextView>(R.id.tvUsersZw).text = UserInfoStore.userInfo!!.departmentName
            }else{
                if(UserInfoStore.userInfo!!.departmentName!=null){
                    findViewById<TextView>(R.id.tvUsersZw).text = UserInfoStore.userInfo!!.departmentName
                }else{
                    findViewById<TextView>(R.id.tvUsersZw).text = "学生"
                }
            }
            if(UserInfoStore.userInfo!!.name!=null) findViewById<TextView>(R.id.tvUsersName).text = UserInfoStore.userInfo!!.name
        }else{
            if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
               // The getter is called again after the null check, so bean relies on the store
               // returning a non-null record both times.
               var  bean = UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()
                findViewById<TextView>(R.id.tvUsersZh).text = bean!!.account
                findViewById<TextView>(R.id.tvUsersSchool).text = bean!!.schoolName
                findViewById<TextView>(R.id.tvUsersName).text = bean!!.userName
                // This path always shows a fixed position label, whatever the record holds.
                findViewById<TextView>(R.id.tvUsersZw).text = "工作人员"
            }

        }

    }

    private fun onClick() {

    }

    /**
     * Sets the fixed centre title and a back arrow whose click only finishes the activity.
     */
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.userInforTitle).setCenterTitleText("用户信息")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
    }


}
