/*
 * Subclasses name their ViewModel class and fill in hooks, and onCreate runs them in a fixed
 * order. Because observe() runs before initView() and initData(), observers are already attached
 * when the first load starts. ViewModelProvider(this) scopes the ViewModel to the activity, so the
 * same instance is returned after a configuration change.
 */
package com.lorrero.android.safecompus.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lorrero.android.safecompus.common.bus.Bus

/**
 * A screen with a ViewModel: onCreate sets layoutRes() (BaseActivity), creates mViewModel from
 * viewModelClass(), then calls observe(), initView() and initData().
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity(), LiveDataCalls {

    @get:JvmName("mViewModel")
    lateinit var mViewModel: VM

    /**
     * The property's getter is renamed to mViewModel() on the JVM. That frees this name for an
     * explicit getter; without the rename, the two would clash in Java bytecode.
     */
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
     * Registers LiveData observers; overrides call super.observe() first.
     * When the login is no longer valid (a 401; BaseViewModel has cleared the user and opened the login), tells the screens.
     */
    open fun observe() {
        mViewModel.loginStatusInvalid.observe(this) {
            if (it == true) Bus.post(USER_LOGIN_STATE_CHANGED, false)
        }
    }

    open fun initView() {}

    open fun initData() {}
}

/** LiveEventBus key of a login state change; the value is whether logged in. */
const val USER_LOGIN_STATE_CHANGED = "user_login_state_changed"
