/*
 * Sets up process-wide services when the application starts: it stores itself as the static
 * instance, then runs the activity helper and night-mode setup only in the main process, while the
 * toast, logging, HTTP, file, event-bus, web view and crash-report setup runs in every process.
 * All RxHttp requests share one OkHttp client, and a parameter hook stamps a platform header on
 * each request. exit finishes each activity in activityList and then ends the process.
 */
package com.lorrero.android.safecompus

import ando.file.core.FileOperator
import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Process
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.store.SettingsStore
import com.lorrero.android.safecompus.model.api.TokenInterceptors as TokenInterceptor
import com.lorrero.android.safecompus.utils.isMainProcess
import com.tencent.bugly.crashreport.CrashReport
import com.obtenia.webviewlibrary.X5WebUtils
import es.dmoral.toasty.Toasty
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.callback.Function
import rxhttp.wrapper.param.Param

class App : Application() {

    var activityList: List<Activity> = ArrayList()
    companion object {
        @get:JvmName("instance")
        lateinit var instance: App
        fun getInstance(): App = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that getInstance works for anything later in onCreate; being lateinit,
        // reading it before this line throws.
        instance = this
        Utils.init(this)
        // Main-process check, so secondary processes skip the helpers in init.
        if (isMainProcess(this)) {
            init()
        }
        Toasty.Config.getInstance()
            .allowQueue(false)
            .apply()
        val formatStrategy: FormatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(1)
            .methodOffset(0)
            .tag("tag")
            .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        //log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        // In debuggable builds BODY logs full request and response bodies; other builds log
        // nothing. Because this interceptor is added before
        // TokenInterceptor, logged requests lack any headers that one adds.
        loggingInterceptor.level =
            if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        // Each timeout is 120 seconds; interceptors run in the order they are added, so logging
        // runs before TokenInterceptor.
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)//设置超时时间
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(TokenInterceptor())
            .build()
        //RxHttp初始化
        RxHttpPlugins.init(client)
            .setOnParamAssembly(Function { p: Param<*> ->
                //对所有请求添加platform请求头
                var origin = ""
                // The header value is whatever getSpValue returns for the "origin" key, but only
                // if it is non-empty and not "school-plat"; for example "teacher-app" is sent as
                // is, while "school-plat" or nothing stored sends an empty platform header.
                if (getSpValue("origin", Utils.getApp(), "origin", "").isNotEmpty() &&
                    getSpValue("origin", Utils.getApp(), "origin", "") != "school-plat"
                ) {
                    origin = getSpValue("origin", Utils.getApp(), "origin", "")
                }
                p.addHeader("platform", origin)
            })


        FileOperator.init(this, true)
        // Observers get events even when their lifecycle is not active, and bus values are not
        // cleared when observers go away.
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
        //腾讯X5浏览器
        X5WebUtils.init(this)

        // 初始化Bugly相关方法
        CrashReport.initCrashReport(instance.applicationContext, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 在此处进行一些初始化操作
     */
    private fun init() {
        ActivityHelper.init(this)
        setDayNightMode() // app启动后手动设置深色模式
    }


    /**
     * Finishes activities before killing its own process; System.exit is called only if
     * killProcess has not already ended it.
     */
    fun exit() {
        val iterator: Iterator<*> = activityList.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next() as Activity
            activity.finish()
        }
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    private fun setDayNightMode() { // 设置深色模式
        // The self-assignment matters only through the property's setter, which is what applies
        // the stored mode at startup.
        SettingsStore.nightMode = SettingsStore.nightMode
    }
}
