/*
 * Runs coroutine work in viewModelScope and turns failures into user feedback. launch wraps a
 * block in try/catch. A CancellationException goes only to the cancel callback. Any other
 * Exception goes first to onError and then to the error callback. onError shows a toast chosen by
 * exception type, gated by showErrorToast. For ApiException code 401 it always shows the toast,
 * clears the three user stores, sets loginStatusInvalid and starts LoginActivity.
 */
package com.lorrero.android.safecompus.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonParseException
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ApiException
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import retrofit2.HttpException

open class BaseViewModel : ViewModel() {

    /**
     * Set to true only by the 401 branch of onError, and never set back to false in this class.
     */
    val loginStatusInvalid = MutableLiveData<Boolean>()


    fun launch(
        block: suspend () -> Unit,
        error: (suspend (Exception) -> Unit)? = null,
        cancel: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true
    ): Job {

        // Only Exception subclasses are caught, so an Error thrown by block is not routed to
        // onError.
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                when (e) {
                    is CancellationException -> {
                        cancel?.invoke(e)
                    }
                    else -> {
                        // Runs before the caller's error callback, so the toast and the logout
                        // still happen when a handler is supplied.
                        onError(e, showErrorToast)

                        error?.invoke(e)

                    }
                }
            }
        }
    }

    protected fun <T> async(block: suspend () -> T): Deferred<T> {
        // Has no try/catch of its own; awaiting the Deferred inside a launch block lets its
        // failure reach that block's handler.
        return viewModelScope.async { block() }
    }

    protected fun cancelJob(job: Job?) {
        job?.apply {
            // A null or already finished job is left alone.
            if (isActive && !isCompleted && !isCancelled) {
                cancel()
            }
        }
    }



    private fun onError(e: Exception, showErrorToast: Boolean) {

        if (e is ApiException) {
            // The -1 branch and the else branch behave the same. Only 401 shows its toast whatever
            // showErrorToast is.
            when (val code = e.code) {
                -1 -> {
                    if (showErrorToast)
                        App.getInstance().showToast(e.message)
                }
                401 -> {
                    App.getInstance().showToast(e.message)

                    // The stores are cleared before the flag is set, so observers that react to it
                    // already see the cleared user data.
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()

                    loginStatusInvalid.value = true

                    //跳转到登陆页面
                    ActivityHelper.start(LoginActivity::class.java)

                }
                else -> {
                    if (showErrorToast)
                        App.getInstance().showToast(e.message)
                }
            }
        } else if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException
            || e is HttpException
        ) {
            if (showErrorToast)
                // Connection failures, timeouts, unknown hosts and HTTP error statuses all show
                // the same string resource.
                App.getInstance().showToast(R.string.network_request_failed)
        } else if (e is JsonParseException) {
            if (showErrorToast)
                App.getInstance().showToast(R.string.api_data_parse_error)
        } else {
            if (showErrorToast)
                // An exception without a message shows no toast.
                e.message?.let { App.getInstance().showToast(it) }
        }
    }



}
