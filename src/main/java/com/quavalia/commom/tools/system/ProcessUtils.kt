/*
 * Tells which of the app's processes the caller runs in. It matches its own pid against the
 * running processes that ActivityManager reports, then compares that process name with the package
 * name. Both public checks return false when no name is found.
 */
package com.quavalia.commom.tools.system

import android.app.ActivityManager
import android.content.Context

object ProcessUtils {

    /**
     * 获取当前进程名
     */
    private fun getCurrentProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return null
        return processes.firstOrNull { it.pid == pid }?.processName
    }

    /**
     * 判断是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val processName = getCurrentProcessName(context) ?: return false
        return processName == context.packageName
    }

    /**
     * 判断是否是什么进程
     * @param  processName 进程 :后面
     */
    fun isProcess(context: Context, processName: String): Boolean {
        // With processName "push" and package a.b, the expected name is "a.b:push".
        val needProcessName = context.packageName + ":${processName}"
        val currentProcessName = getCurrentProcessName(context) ?: return false
        return currentProcessName == needProcessName
    }
}
