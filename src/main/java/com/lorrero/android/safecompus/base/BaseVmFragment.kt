/*
 * Fragments get the same ViewModel setup as BaseVmActivity, but it starts in onViewCreated, so the
 * view exists before initView runs. Visibility is checked from both onResume and onHiddenChanged,
 * because a fragment switched with show/hide is not resumed again. Together the two checks fire
 * lazyLoadData only when the fragment is both resumed and not hidden. Toasts go through the host
 * BaseActivity when there is one, else straight to ToastHelper.
 */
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
 * A fragment with a ViewModel: onCreateView inflates layoutRes(); onViewCreated creates mViewModel from
 * viewModelClass(), then calls observe(), initView() and initData().
 * lazyLoadData() runs each time it becomes visible (resumed while shown, or shown after hidden).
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
        // ViewModelProvider(this) scopes the ViewModel to this fragment, not to its activity, so
        // each fragment instance gets its own.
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
     * Registers LiveData observers; overrides call super.observe() first.
     * When the login is no longer valid (a 401; BaseViewModel has cleared the user and opened the login), tells the screens.
     */
    open fun observe() {
        // The observer is tied to viewLifecycleOwner, not the fragment. Observers registered for
        // each recreated view are removed when that view is destroyed, instead of piling up.
        mViewModel.loginStatusInvalid.observe(viewLifecycleOwner) {
            if (it == true) Bus.post(USER_LOGIN_STATE_CHANGED, false)
        }
    }

    open fun initView() {}

    open fun initData() {}

    /** Loads the data when the fragment becomes visible. */
    open fun lazyLoadData() {}

    /** The view with this id in the fragment's layout. */
    fun <T : View> binding(@IdRes id: Int): T =
        requireView().findViewById<T>(id) ?: throw IllegalArgumentException("布局里没有 id 为 $id 的 View")

    /**
     * Falls back to ToastHelper when the host is not a BaseActivity, or when the fragment is
     * detached and activity is null.
     */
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
