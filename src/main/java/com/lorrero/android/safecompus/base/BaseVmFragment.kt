package com.lorrero.android.safecompus.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lorrero.android.safecompus.common.bus.Bus
import com.lorrero.android.safecompus.utils.ToastHelper

/**
 * 带 ViewModel 的 Fragment：onCreateView 填充 layoutRes() 的布局；onViewCreated 里用 viewModelClass()
 * 创建 mViewModel，然后依次调用 observe()、initView()、initData()。
 * 每次对用户可见（onResume 时未隐藏，或从隐藏变为显示）时调用 lazyLoadData()。
 */
abstract class BaseVmFragment<VM : BaseViewModel> : Fragment() {

    lateinit var mViewModel: VM

    @LayoutRes
    abstract fun layoutRes(): Int

    abstract fun viewModelClass(): Class<VM>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(viewModelClass())
        observe()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) lazyLoadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) lazyLoadData()
    }

    /**
     * 注册 LiveData 的观察；子类重写时先调用 super.observe()。
     * 登录失效（接口返回 401，BaseViewModel 已清除用户并打开登录页）时通知各页面登录状态已改变。
     */
    open fun observe() {
        mViewModel.loginStatusInvalid.observe(viewLifecycleOwner) {
            if (it == true) Bus.post(USER_LOGIN_STATE_CHANGED, false)
        }
    }

    open fun initView() {}

    open fun initData() {}

    /** Fragment 对用户可见时加载数据。 */
    open fun lazyLoadData() {}

    /** 在本 Fragment 的布局里找 id 对应的 View。 */
    fun <T : View> binding(@IdRes id: Int): T =
        requireView().findViewById<T>(id) ?: throw IllegalArgumentException("布局里没有 id 为 $id 的 View")

    fun showErrorToast(msg: String?) {
        (activity as? BaseActivity)?.showErrorToast(msg) ?: ToastHelper.showErrorToast(msg)
    }

    fun showNormalToast(msg: String?) {
        (activity as? BaseActivity)?.showNormalToast(msg) ?: ToastHelper.showNormalToast(msg)
    }

    fun showSuccessToast(msg: String?) {
        (activity as? BaseActivity)?.showSuccessToast(msg) ?: ToastHelper.showSuccessToast(msg)
    }
}
