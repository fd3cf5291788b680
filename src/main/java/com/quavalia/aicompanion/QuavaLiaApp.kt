/*
 * Application entry point that wraps the base context, installs shared helpers and runs
 * pre-consent initialization only in the main process. It also requests garbage collection under
 * heavy memory pressure and releases ARouter when the process terminates.
 */
package com.quavalia.aicompanion

import android.content.Context
import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.init.AppInitManager
import com.quavalia.commom.tools.BaseApp
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.ProcessUtils
import io.dcloud.uniapp.UniApplication

/**
 * 应用入口类
 * <p>
 *     Application 为 UniApplication 类的子类
 * </p>
 *
 */
class QuavaLiaApp:UniApplication() {
    companion object{
        private const val TAG = "QuavaLiaApp"
    }
    override fun attachBaseContext(base: Context) {
        // The context is wrapped before the superclass attaches it, so the application context is
        // the wrapped one.
        super.attachBaseContext(BaseApp.wrapBaseContext(base))
    }

    override fun onCreate() {
        val startTime = SystemClock.elapsedRealtime()
        super.onCreate()
        BaseApp.install(this)
        ToolApp.onCreate(this)
        // Every process of the app creates this class, and this check limits pre-consent setup to
        // the main one.
        if (ProcessUtils.isMainProcess(this)) {
            AppInitManager.initBeforePrivacyConsent(this)
        }
        val endTime = SystemClock.elapsedRealtime()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Lighter levels, such as the UI-hidden level, return early without requesting collection.
        val memoryLow = level == TRIM_MEMORY_RUNNING_CRITICAL ||
                level == TRIM_MEMORY_MODERATE ||
                level == TRIM_MEMORY_COMPLETE
        if (!memoryLow) {
            return
        }
        System.gc()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    override fun onTerminate() {
        super.onTerminate()
        // A failure while destroying the router is logged and not rethrown, so termination
        // continues.
        try {
            ARouter.getInstance().destroy()
        } catch (e: Exception) {
            JLog.e(TAG, "onTerminate error", e)
        }
    }


}
