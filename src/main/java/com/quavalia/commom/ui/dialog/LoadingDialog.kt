/*
 * Keeps at most one app-wide loading dialog and counts how many show calls are still waiting for a
 * matching hide. State lives in weak references to the dialog, its activity and its message
 * TextView, plus a plain counter. show either reuses the dialog already showing for the same
 * activity and raises the counter, or dismisses any old dialog and builds a new one with the
 * counter at 1. hide lowers the counter and dismisses at zero, while hideAll clears everything at
 * once. Every state change passes through runOnMain, so calls made from background threads take
 * effect later, in the order they were posted.
 */
package com.quavalia.commom.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * 全局loading弹窗（工具类）
 * - 只负责弹窗与显示，不绑定生命周期
 * - 计数管理，多页面同时调用show/hide时，需要调用相同次数的hide才释放dialog
 * - 支持可自定义提示文字：loadingText不为空时显示文字，否则隐藏文字
 * - 尽量避免重复创建dialog
 */
object LoadingDialog {
    private var dialogRef: WeakReference<Dialog>? = null
    private var activityRef: WeakReference<Activity>? = null
    private var messageViewRef: WeakReference<TextView>? = null
    /**
     * Outstanding show calls for the current dialog only; creating a new dialog resets it to 1 and
     * discards counts from the previous one.
     */
    private var showCount: Int = 0

    @JvmStatic
    fun show(
        activity: Activity,
        loadingText: String? = null,
        cancelable: Boolean = false
    ) {
        // This check runs on the caller's thread before anything is posted to the main thread.
        if (activity.isFinishing || isActivityDestroyed(activity)) return

        runOnMain {
            val existingDialog = dialogRef?.get()
            val existingActivity = activityRef?.get()

            // Reuse requires the very same activity instance (===) and a dialog still showing.
            // Example: show(A) twice gives a count of 2; show(B) then dismisses A's dialog and
            // restarts the count at 1.
            if (existingDialog != null && existingDialog.isShowing && existingActivity === activity) {
                // 复用同一个对话框，避免重复创建
                updateMessage(loadingText)
                showCount += 1
                return@runOnMain
            }

            // 关闭旧对话框（异常场景兜底）
            if (existingDialog != null) {
                // runCatching swallows any exception from dismissing, so a broken old dialog
                // cannot stop the new one from being created.
                runCatching { existingDialog.dismiss() }
            }
            dialogRef = null

            // 创建新的对话框
            activityRef = WeakReference(activity)
            showCount = 1

            val dialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(cancelable)
                setCanceledOnTouchOutside(false)
                // createContentView also replaces messageViewRef, so updateMessage from now on
                // targets this dialog's text view.
                setContentView(createContentView(activity, loadingText))
                window?.apply {
                    // 透明背景
                    setBackgroundDrawable(
                        GradientDrawable().apply {
                            setColor(Color.TRANSPARENT)
                        }
                    )
                    // 居中、宽高自适应
                    setLayout(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                    setGravity(Gravity.CENTER)
                    // 让 dim 生效（半透明遮罩）
                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    // 遮罩透明度（0~1，值越大越暗）：这里用较透明，避免过度压暗
                    val params = attributes
                    params.dimAmount = 0.25f
                    attributes = params
                }
            }
            dialog.show()
            // The reference is stored only after show succeeds; if show throws, dialogRef stays
            // null.
            dialogRef = WeakReference(dialog)
        }
    }

    /**
     * 隐藏loading，计数机制：
     * - 每次调用show，计数+1
     * - 每次hide，计数-1；为0时才真正关闭
     * - 若计数已为0，再次hide无效
     */
    @JvmStatic
    fun hide() {
        runOnMain {
            if (showCount <= 0) return@runOnMain
            // Example: show, show, hide leaves 1 and the dialog stays; the next hide reaches 0 and
            // dismisses; a third hide is ignored by the guard above.
            showCount -= 1
            if (showCount <= 0) {
                val dialog = dialogRef?.get()
                if (dialog != null) {
                    runCatching { dialog.dismiss() }
                }
                dialogRef = null
                activityRef = null
                messageViewRef = null
                showCount = 0
            }
        }
    }

    /** 判断全局loading是否在显示 */
    @JvmStatic
    fun isShowing(): Boolean {
        // Returns false when no dialog was created or the weakly held dialog has been collected.
        return dialogRef?.get()?.isShowing == true
    }

    /**
     * 运行中动态更新提示文案
     * - 非空显示文字，空则隐藏
     */
    @JvmStatic
    fun updateMessage(loadingText: String?) {
        runOnMain {
            // Does nothing when no dialog has been built or its text view has been collected.
            val tv = messageViewRef?.get() ?: return@runOnMain
            val show = !loadingText.isNullOrEmpty()
            tv.visibility = if (show) View.VISIBLE else View.GONE
            // A null message becomes an empty string, and the view is hidden in that case anyway.
            tv.text = loadingText ?: ""
        }
    }

    /** 兜底方案：强制关闭并清空计数 */
    @JvmStatic
    fun hideAll() {
        // Unlike hide, this ignores the counter, so every pending show is forgotten at once.
        runOnMain {
            val dialog = dialogRef?.get()
            if (dialog != null) {
                runCatching { dialog.dismiss() }
            }
            dialogRef = null
            activityRef = null
            messageViewRef = null
            showCount = 0
        }
    }

    /** 创建内容布局（ProgressBar + 可选提示文字） */
    private fun createContentView(activity: Activity, loadingText: String?): LinearLayout {
        // The view is built in code; the container draws the rounded dark panel because the window
        // background is transparent.
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val padding = dp(activity, 16)
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = dp(activity, 12).toFloat() // 圆角
                setColor(Color.parseColor("#CC000000")) // 半透明暗底
            }
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
        }

        val progressBar = ProgressBar(activity).apply {
            isIndeterminate = true
            // 兼容：设置进度条着色（样式主题里有默认的颜色，比如蓝色啊）
            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            // SRC_IN keeps the spinner's shape and replaces its color with the white tint.
            indeterminateTintMode = PorterDuff.Mode.SRC_IN
        }

        val message = TextView(activity).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            val show = !loadingText.isNullOrEmpty()
            visibility = if (show) View.VISIBLE else View.GONE
            text = loadingText ?: ""
            setPadding(0, dp(activity, 8), 0, 0)
        }

        // Held weakly so this singleton does not keep the activity alive through the text view's
        // context.
        messageViewRef = WeakReference(message)

        container.addView(progressBar)
        container.addView(message)
        return container
    }

    private fun dp(activity: Activity, value: Int): Int {
        val density = activity.resources.displayMetrics.density
        // Converts dp to pixels, rounded to the nearest integer; for example, 16 dp at density
        // 2.75 gives 44 px.
        return (value * density).roundToInt()
    }

    private fun runOnMain(block: () -> Unit) {
        // Runs inline on the main thread, so show followed by isShowing on that thread sees the
        // new state at once; other threads get a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post(block)
        }
    }

    private fun isActivityDestroyed(activity: Activity): Boolean {
        return try {
            // Any exception from isDestroyed is treated as not destroyed, leaving only the
            // isFinishing check to stop the call.
            activity.isDestroyed
        } catch (_: Throwable) {
            false
        }
    }
}
