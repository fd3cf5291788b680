package com.quavalia.commom.tools.other

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object StringUtils {
    fun copyToClipboard(context: Context, text: CharSequence?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
