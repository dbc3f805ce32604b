package com.lorrero.android.safecompus.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lorrero.android.safecompus.common.bus.Bus

/**
 * 带 ViewModel 的页面：onCreate 里先由 BaseActivity 设置 layoutRes() 的布局，
 * 再用 viewModelClass() 创建 mViewModel，然后依次调用 observe()、initView()、initData()。
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity(), LiveDataCalls {

    @get:JvmName("mViewModel")
    lateinit var mViewModel: VM

    fun getMViewModel(): VM = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(viewModelClass())
        observe()
        initView()
        initData()
    }

    abstract fun viewModelClass(): Class<VM>

    /**
     * 注册 LiveData 的观察；子类重写时先调用 super.observe()。
     * 登录失效（接口返回 401，BaseViewModel 已清除用户并打开登录页）时通知各页面登录状态已改变。
     */
    open fun observe() {
        mViewModel.loginStatusInvalid.observe(this) {
            if (it == true) Bus.post(USER_LOGIN_STATE_CHANGED, false)
        }
    }

    open fun initView() {}

    open fun initData() {}
}

/** LiveEventBus 上登录状态改变的 key，值为是否已登录。 */
const val USER_LOGIN_STATE_CHANGED = "user_login_state_changed"
