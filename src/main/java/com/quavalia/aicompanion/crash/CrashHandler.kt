/*
 * Installs itself as the process-wide uncaught exception handler, keeping the previous handler and
 * an app context. On a crash it writes a log with the time, app and device details and the stack
 * trace to a timestamped file in the app's external files directory. It then waits two seconds,
 * relaunches the launch activity in a cleared new task and kills the process. init must run before
 * any crash is caught, because it is what installs the handler.
 */
package com.quavalia.aicompanion.crash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 自定义崩溃捕获处理模块
 * 全局捕获未知异常，收集三大日志（错误栈、设备信息、版本号），并提供两秒后自动重启功能
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * The handler installed before init; it is called only when handleException returns false.
     */
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Used for package info, the log directory and the relaunch; null until init.
     */
    private var mContext: Context? = null

    companion object {
        private const val TAG = "CrashHandler"
        /**
         * A single shared instance, created on first access under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashHandler() }
    }

    /**
     * 初始化 CrashHandler
     * @param context 应用上下文
     */
    fun init(context: Context) {
        mContext = context
        // Saved before replacing it so the crash can still be handed on.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 捕获未知异常
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // handleException returns false only for a null throwable, so a non-null ex takes the
        // restart branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler!!.uncaughtException(thread, ex)
        } else {
            // 等待 2 秒钟自动结束程序并重启
            try {
                // Blocks the crashing thread; an interrupt is only logged, and the restart still
                // follows.
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                Log.e(TAG, "Error : " + e.message)
            }

            // 重启应用
            mContext?.let { context ->
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK removes the crashed task's activities.
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
            }
            // Kills the process right after requesting the launch; System.exit ends the VM with
            // status 1 if it is still running.
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }

    /**
     * 自定义错误处理
     * 收集三大日志：错误栈信息、设备信息、软件版本
     * @param ex 异常
     * @return 是否成功处理异常
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }

        // 1. 收集设备信息和软件版本
        val deviceInfo = collectDeviceInfo()

        // 2. 获取异常详细信息
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        // Renders the trace, with its causes, into a string.
        ex.printStackTrace(printWriter)
        val stackTrace = stringWriter.toString()

        // 3. 组装完整的崩溃日志
        val crashLog = buildString {
            append("Crash Time: ")
            append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))
            append("\n\n")
            append("Device Information:\n")
            append(deviceInfo)
            append("\n\n")
            append("Stack Trace:\n")
            append(stackTrace)
        }

        // 4. 将崩溃日志保存到外部存储
        saveCrashInfo(crashLog)

        // Returns true even when saving failed, because saveCrashInfo catches and logs its own
        // errors.
        return true
    }

    /**
     * 收集设备信息和软件版本信息
     * @return 设备信息字符串
     */
    private fun collectDeviceInfo(): String {
        val info = StringBuilder()
        try {
            // A failure here is caught below, and whatever was appended so far, possibly nothing,
            // is returned.
            val packageInfo = mContext?.packageManager?.getPackageInfo(
                mContext?.packageName ?: "",
                PackageManager.GET_ACTIVITIES
            )

            // 应用版本信息
            info.append("App Version: ")
                .append(packageInfo?.versionName ?: "unknown")
                .append(" (")
                .append(packageInfo?.versionCode?.toString() ?: "unknown")
                .append(")\n")

            // Android 版本信息
            info.append("OS Version: ")
                .append(Build.VERSION.RELEASE)
                .append(" (")
                .append(Build.VERSION.SDK_INT)
                .append(")\n")

            // 设备制造商和型号
            info.append("Device: ")
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append("\n")

            // CPU 架构
            info.append("CPU ABI: ")
                .append(Build.SUPPORTED_ABIS?.joinToString(", ") ?: "unknown")
                .append("\n")
        } catch (e: Exception) {
            Log.e(TAG, "Error collecting device info: ${e.message}")
        }
        return info.toString()
    }

    /**
     * 将崩溃日志保存到外部存储
     * @param crashLog 崩溃日志内容
     */
    private fun saveCrashInfo(crashLog: String) {
        try {
            // File names have one-second precision, for example crash_ followed by the date, an
            // underscore and the time.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "crash_$timestamp.log"

            val crashDir = mContext?.getExternalFilesDir("crash_logs")
            // Creates the directory when absent; write errors are caught below and only logged.
            if (crashDir != null && !crashDir.exists()) {
                crashDir.mkdirs()
            }

            val file = File(crashDir, fileName)
            // use closes the stream even if write throws; toByteArray encodes as UTF-8.
            FileOutputStream(file).use { fos ->
                fos.write(crashLog.toByteArray())
            }

            Log.i(TAG, "Crash log saved to ${file.absolutePath}")
        } catch (e: Exception) {
            Log.e(TAG, "Error saving crash log: ${e.message}")
        }
    }
}
