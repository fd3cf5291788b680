/*
 * Records audio while the user holds a press. With no topic selected it shows a toast and returns.
 * Otherwise it requests record permission, starts recording once permission is granted, and stops
 * recording when the press ends.
 */
package com.quavalia.feature_family.ui

import android.content.Context
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import com.quavalia.commom.record.RecordTool
import com.quavalia.commom.tools.ToastUtil

internal suspend fun PressGestureScope.handleMemoryPress(
    selectedTopicIndex: Int?,
    recordTool: RecordTool,
    context: Context,
    checkAndRequestRecordPermission: (Context, () -> Unit) -> Unit,
    offset: Offset
) {
    if (selectedTopicIndex == null) {
        ToastUtil.showShort("请先选择一个记忆标签")
        return
    }

    checkAndRequestRecordPermission(context) {
        recordTool.startRecording(context)
    }

    // Suspends until the pointer is released or the gesture is cancelled, and stopRecording is
    // called in both cases.
    tryAwaitRelease()
    recordTool.stopRecording()
}
