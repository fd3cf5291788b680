/*
 * Turns RecordTool events into updates of three caller-owned Compose states plus a completion
 * lambda. Start sets the recording flag and zeroes progress and duration. Stop clears the flag,
 * derives a duration from the progress state, and passes the file path and duration to
 * onAudioRecorded. An error clears the flag and shows the message as a toast.
 */
package com.quavalia.feature_family.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.quavalia.commom.record.RecordTool
import com.quavalia.commom.tools.ToastUtil

internal class MemoryRecordCallback(
    isRecordingState: MutableState<Boolean>,
    recordingProgressState: MutableState<Float>,
    recordedDurationState: MutableState<Int>,
    private val onAudioRecorded: (String, Int) -> Unit,
) : RecordTool.RecordCallback {

    /**
     * The delegated properties read and write the caller's MutableState objects, so every
     * assignment here is visible to any composable that reads those states.
     */
    private var isRecording by isRecordingState
    private var recordingProgress by recordingProgressState
    private var recordedDuration by recordedDurationState

    override fun onRecordStart() {
        isRecording = true
        recordingProgress = 0f
        recordedDuration = 0
    }

    /**
     * For example, a progress of 0.5 gives a duration of 30, while a progress of 0 or anything
     * below 1/60 gives 1.
     */
    override fun onRecordStop(filePath: String) {
        isRecording = false
        // Duration derived from the recording progress, never less than 1
        recordedDuration = (recordingProgress * 60).toInt().coerceAtLeast(1)
        onAudioRecorded(filePath, recordedDuration)
    }

    override fun onRecordError(message: String) {
        isRecording = false
        ToastUtil.showShort(message)
    }
}
