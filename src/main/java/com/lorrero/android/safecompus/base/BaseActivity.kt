/*
 * Base screen that sets its layout from layoutRes and applies the immersion bar in onCreate, and
 * gives subclasses loading dialogs and throttled toasts. There are two kinds of loading indicator:
 * a popup kept in dialog, and a ProgressDialogFragment created on first use and reused after that.
 * The three toast methods share oldMsg and time, so a message equal to the previous one is dropped
 * if it comes within 2000 ms of the last shown toast, whichever of the three kinds showed it.
 */
package com.lorrero.android.safecompus.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ktx.immersionBar
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.common.dialog.ProgressDialogFragment
import com.lorrero.android.safecompus.utils.DialogHelper
import com.lorrero.android.safecompus.utils.ToastHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds only the latest popup, so after two showLoading calls dismissLoading reaches only the
     * second one.
     */
    private var dialog: BasePopupView? = null

    /**
     * Created lazily by showProgressDialog, which is why dismissProgressDialog checks
     * isInitialized first.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment
    private var oldMsg: String? = null
    private var time: Long = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutRes is read here, before initImmersionBar, so subclasses return their layout id
        // from it.
        setContentView(layoutRes())
        initImmersionBar()
    }

    open fun initImmersionBar() {
        immersionBar()
    }

    open fun layoutRes() = 0

    fun showLoading(title: String?) {
        dialog = DialogHelper.showLoadingDialog(this, title)
    }

    fun dismissLoading() {
        dialog?.smartDismiss()
    }

    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Stops a second call from adding the same fragment instance while it is still attached.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, message, false)
        }
    }

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized &&
            progressDialogFragment.isVisible
        ) {
            // Dismisses even after the activity's state has been saved.
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    fun showErrorToast(msg: String?) {
        //点击频繁 直接过滤
        if (msg != oldMsg) {
            ToastHelper.showErrorToast(msg)
            time = System.currentTimeMillis()
        }else {
            val differ = System.currentTimeMillis() - time
            // Same text at t=1000 ms and again at t=2500 ms gives 1500, so it is skipped; at
            // t=3100 ms it gives 2100 and is shown. time changes only when a toast is shown.
            if (differ> 2000) {
                ToastHelper.showErrorToast(msg)
                time = System.currentTimeMillis()
            }
        }
        // Updated even when the toast was skipped.
        oldMsg = msg

    }

    fun showNormalToast(msg: String?) {
        if (msg != oldMsg) {
            ToastHelper.showNormalToast(msg)
            time = System.currentTimeMillis()
        }else{
            val differ = System.currentTimeMillis() - time
            if (differ > 2000) {
                ToastHelper.showNormalToast(msg)
                time = System.currentTimeMillis()
            }
        }
        oldMsg = msg
    }

    fun showSuccessToast(msg: String?) {
        if (msg != oldMsg) {
            ToastHelper.showSuccessToast(msg)
            time = System.currentTimeMillis()
        }else{
            val differ = System.currentTimeMillis() - time
            if (differ > 2000) {
                ToastHelper.showSuccessToast(msg)
                time = System.currentTimeMillis()
            }
        }
        oldMsg = msg



    }

}
