/*
 * Collects a phone number, SMS code and two password entries, checks them locally and passes valid
 * input to RegisterViewModel, showing a toast for the first rule that fails. A code request goes
 * through registerCode. Each true value from isSend starts a countdown on the code button, and a
 * single TimerUnit is kept across sends. A true registerResult starts a login call with the same
 * phone and first password, which stores the returned UserInfo and posts the login-state event. It
 * then opens LoginActivity with those values and closes this screen, while the submitting flag
 * drives the progress dialog.
 */
package com.lorrero.android.safecompus.ui.register

import android.os.Bundle
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ApiException
import com.lorrero.android.safecompus.model.api.RetrofitClient
import com.lorrero.android.safecompus.model.bean.UserInfo
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.TimerUnit
import kotlinx.android.synthetic.main.activity_regist.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RegisterActivity : BaseVmActivity<RegisterViewModel>(){
    /**
     * Created on the first successful code send and reused afterwards, so later sends restart the
     * same timer bound to tvYzm.
     */
    private var timer:TimerUnit? = null
    override fun viewModelClass(): Class<RegisterViewModel> = RegisterViewModel::class.java
    override fun layoutRes(): Int = R.layout.activity_regist
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivClose.setOnClickListener {
            ActivityHelper.finish(RegisterActivity::class.java)
        }
        tvYzm.setOnClickListener {
            // Checks run on the untrimmed text, so surrounding spaces count toward the
            // 11-character length; only the value passed on is trimmed.
            if (etPhone.text.length == 0) {
                showToast(
                    App.instance,
                    getString(R.string.account_can_not_be_empty)
                )
            } else if (etPhone.text.length != 11) {
                showToast(
                    App.instance,
                    "请输入正确的手机号！"
                )
            }else{
                getRegisterCode(etPhone.text.toString().trim())
            }
        }
        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast: empty phone, wrong length, empty code, empty password, empty confirmation,
        // password outside 6–18 characters, then mismatch.
        tvRegister.setOnClickListener {
            var account = etPhone.text.toString()
            var messageCode = etMessageCode.text.toString()
            var firstPassWord = etFirstPassword.text.toString()
            var secondtPassWord = etSecondPassword.text.toString()
            if (account.length == 0) {
                showToast(
                    App.instance,
                    getString(R.string.account_can_not_be_empty)
                )
            }else if(account.length != 11){
                showToast(
                    App.instance,
                    "请输入正确的手机号！"
                )
            } else if (messageCode.length == 0) {
                showToast(
                    App.instance,
                    "验证码不能为空！"
                )
            } else if (firstPassWord.length == 0) {
                showToast(
                    App.instance,
                    "密码不能为空！"
                )
            } else if (secondtPassWord.length == 0) {
                showToast(
                    App.instance,
                    "确认密码不能为空！"
                )
            }else if(firstPassWord.length < 6 || firstPassWord.length > 18){
                showToast(
                   App.instance,"请输入6-18位的密码！")
            }else if(firstPassWord != secondtPassWord){
                showToast(
                    App.instance,"两次密码输入不一致！")
            }else{
                gotoRegister(account,messageCode,firstPassWord,secondtPassWord)
            }
        }
    }

    private fun getRegisterCode(phoneNum:String) {
        mViewModel.registerCode(phoneNum)
    }

    private fun gotoRegister(account: String,messageCode:String,firstPassWord:String,secondtPassWord:String) {
        // The second password is not forwarded, since the click handler has already required it to
        // equal the first; the name argument is sent as an empty string.
        mViewModel.register(account,firstPassWord,"",messageCode)
    }

    /**
     * Each subscription uses this activity as its lifecycle owner, so LiveData stops delivering
     * updates once the activity is destroyed.
     */
    override fun observe() {
        super.observe()
        mViewModel.apply {
            submitting.observe(this@RegisterActivity, Observer {
                // A true value opens the dialog with the registering text, and a false one closes
                // it.
                if (it) showProgressDialog(R.string.registerring) else dismissProgressDialog()
            })
            registerResult.observe(this@RegisterActivity, Observer {
                // On success a dialog is shown, a login request starts with the phone and password
                // fields, the typed credentials are passed to LoginActivity and this screen closes.
                if (it) {
                    showProgressDialog(R.string.logging_in)
                launch(
                    {
                        val gson = Gson()
                        // The body carries a fixed projectCode, the trimmed phone and first
                        // password, and an empty verificationCode, and Gson serialises it into one
                        // JSON object.
                        val maps: MutableMap<String, String> = HashMap()
                        maps.put("projectCode", "safe-school")
                        maps.put("username",etPhone.text.toString().trim())
                        maps.put("password",etFirstPassword.text.toString().trim())
                        maps.put("verificationCode","")
                        //将map的转化成json格式的字符串
                        val strEntity = gson.toJson(maps)
                        // The logged JSON comes from a copy of the map without the password key,
                        // so the password does not reach the log.
                        Logger.i("上传的参数：${gson.toJson(maps - "password")}")
                        val body: RequestBody =strEntity.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())//json类型
                        val json = RetrofitClient.apiService.login(body)
                        //解析接口返回结果
                        val code = json["code"].asInt
                        val message = json["message"].asString
                        val gsonM = Gson()
                        if (code == 200) {
                            // The result object is turned back into a string and parsed into
                            // UserInfo before it is stored.
                            UserInfoStore.userInfo = gsonM.fromJson(json["result"].asJsonObject.toString(), UserInfo::class.java)//new 一个userbean  然后放进去
                            // Subscribers to this event key receive true after the user info has
                            // been stored.
                            LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(true)
                            dismissProgressDialog()
                        } else {
                            // Any code other than 200 is raised as an ApiException carrying the
                            // server's code and message.
                            throw ApiException(code, message)
                        }
                    },
                    {

                    }
                )
                    // The trimmed phone and first password are passed to LoginActivity under the
                    // user_name and user_passWord keys.
                    ActivityHelper.start(
                        LoginActivity::class.java,
                        mapOf(
                            "user_name" to etPhone.text.toString().trim(),
                            "user_passWord" to etFirstPassword.text.toString().trim()
                        )
                    )
                    ActivityHelper.finish(RegisterActivity::class.java)
                }
            })
            // isSend is called as a function that returns the LiveData being observed, and false
            // values are ignored.
            isSend().observe(this@RegisterActivity, Observer {
                if (it) {
                    if(timer == null){
                        timer = TimerUnit(tvYzm)
                    }
                    timer?.startTime()
                }
            })
        }
    }

}
