package com.quavalia.commom.tools

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Toasts from any thread, on the main thread. */
object ToastUtil {
    private val main = Handler(Looper.getMainLooper())

    fun showShort(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: CharSequence?) = show(msg, Toast.LENGTH_LONG)

    fun showSuccess(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    private fun show(msg: CharSequence?, duration: Int) {
        if (msg.isNullOrBlank()) return
        val action = { Toast.makeText(ToolApp.context, msg, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) action() else main.post(action)
    }
}
