/*
 * Posts the app_launch analytics event once per process: immediately if a user is already logged
 * in, and otherwise after the login flow first emits true. start may be called more than once,
 * because the reported flag is checked in both start and report so that later calls do not post
 * the event again.
 */
package com.quavalia.aicompanion.analytics

import com.quavalia.commom.analytics.AppAnalytics
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 冷启动 app_launch 上报：每进程一次；未登录时等登录后再报。
 */
object ColdStartLaunchReporter {

    private const val TAG = "ColdStartLaunchReporter"

    @Volatile
    private var reported = false

    /**
     * SupervisorJob stops one failed waiter from cancelling the scope, and Main.immediate resumes
     * the waiting coroutine on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun start() {
        if (reported) return
        when {
            UserManager.isLoggedIn() -> {
                JLog.d(TAG, "already logged in, report app_launch immediately")
                report()
            }
            else -> {
                JLog.d(TAG, "not logged in yet, wait for login to report app_launch")
                scope.launch {
                    // Suspends until the flow emits true; if the user never logs in, this
                    // coroutine keeps waiting and nothing is posted.
                    UserManager.isLoggedInFlow.first { it }
                    report()
                }
            }
        }
    }

    private fun report() {
        if (reported) return
        reported = true
        AppAnalytics.track(AppLaunch())
    }
}
