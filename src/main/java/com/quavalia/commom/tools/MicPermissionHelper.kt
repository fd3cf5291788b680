package com.quavalia.commom.tools

import android.Manifest
import android.app.Activity
import android.content.Context

/** Runs [block] once the microphone may be used, asking for it first; a permanent refusal gets a toast. */
object MicPermissionHelper {
    fun request(context: Context, activity: Activity, block: () -> Unit) {
        if (isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)) {
            block()
            return
        }
        requestPermission(activity, Manifest.permission.RECORD_AUDIO) { granted, _, alwaysDenied ->
            when {
                granted -> block()
                alwaysDenied.isNotEmpty() -> ToastUtil.showShort("需要麦克风权限才能使用语音功能，请在设置中开启")
            }
        }
    }
}
