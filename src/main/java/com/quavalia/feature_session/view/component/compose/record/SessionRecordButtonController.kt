/*
 * Holds the Compose state of a hold-to-talk record button: press, recording and cancel-armed
 * flags, a 0–1 volume level and a list of image URIs for preview. The host installs lambdas for
 * reading and clearing input text, hiding the keyboard and hearing about changes, and each mutator
 * calls onStateChanged only after it has changed state. A gesture runs beginPress, then
 * beginRecord, then updateCancelState as the finger moves, and ends with endGesture.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.net.Uri
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Compose 录音按钮状态控制器。
 */
@Stable
class SessionRecordButtonController {
    internal var inputTextProvider: (() -> String)? = null
    internal var clearInputTextAction: (() -> Unit)? = null
    internal var dismissKeyboardAction: (() -> Unit)? = null
    internal var onStateChanged: (() -> Unit)? = null

    internal var isPressing by mutableStateOf(false)
    internal var isRecording by mutableStateOf(false)
    internal var isCancelArmed by mutableStateOf(false)
    internal var volumeFraction by mutableStateOf(0f)
    internal val imageUris = mutableStateListOf<Uri>()

    /**
     * Returns an empty string while no provider is installed.
     */
    val inputText: String
        get() = inputTextProvider?.invoke().orEmpty()

    /**
     * 清空输入框文本。
     */
    fun clearInputText() {
        clearInputTextAction?.invoke()
    }

    /**
     * 主动收起软键盘。
     */
    fun dismissKeyboard() {
        dismissKeyboardAction?.invoke()
    }

    fun setVolume(volume: Int) {
        // Maps the raw level above the noise floor onto 0–1: 16 gives 14/28 = 0.5, 2 or less gives
        // 0, and 40 clamps to 1; coerceAtLeast(1) avoids dividing by zero if both limits are
        // equal.
        volumeFraction = if (volume <= SessionRecordButtonSpec.VolumeNoiseFloor) {
            0f
        } else {
            (((volume - SessionRecordButtonSpec.VolumeNoiseFloor).toFloat()) /
                (SessionRecordButtonSpec.VolumeUsefulMax - SessionRecordButtonSpec.VolumeNoiseFloor).coerceAtLeast(1))
                .coerceIn(0f, 1f)
        }
        onStateChanged?.invoke()
    }

    /**
     * Leaves imageUris untouched.
     */
    fun reset() {
        isPressing = false
        isRecording = false
        isCancelArmed = false
        volumeFraction = 0f
        onStateChanged?.invoke()
    }

    /**
     * 直接写入 Compose 侧图片预览列表。
     */
    fun setImageUris(uris: List<Uri>) {
        // Notifies even when the new list equals the old one.
        imageUris.clear()
        imageUris += uris
        onStateChanged?.invoke()
    }

    /**
     * 追加一张图片到预览列表。
     */
    fun addImageUri(uri: Uri) {
        if (!imageUris.contains(uri)) {
            imageUris += uri
            onStateChanged?.invoke()
        }
    }

    /**
     * 批量追加图片到预览列表。
     */
    fun addImageUris(uris: List<Uri>) {
        // Checks only against the existing list, so a URI repeated inside uris is added twice.
        val filteredUris = uris.filterNot { imageUris.contains(it) }
        if (filteredUris.isNotEmpty()) {
            imageUris += filteredUris
            onStateChanged?.invoke()
        }
    }

    /**
     * 删除一张图片。
     */
    fun removeImageUri(uri: Uri) {
        if (imageUris.remove(uri)) {
            onStateChanged?.invoke()
        }
    }

    /**
     * 清空 Compose 侧图片预览列表。
     */
    fun clearImageUris() {
        if (imageUris.isNotEmpty()) {
            imageUris.clear()
            onStateChanged?.invoke()
        }
    }

    internal fun beginPress() {
        isPressing = true
        isCancelArmed = false
        onStateChanged?.invoke()
    }

    internal fun beginRecord() {
        isRecording = true
        onStateChanged?.invoke()
    }

    internal fun updateCancelState(cancelArmed: Boolean) {
        // Skips unchanged values, so repeated move events do not notify.
        if (isCancelArmed != cancelArmed) {
            isCancelArmed = cancelArmed
            onStateChanged?.invoke()
        }
    }

    internal fun endGesture(): Boolean {
        // Read before reset clears both flags; true only if beginRecord ran and cancel is not
        // armed.
        val shouldSend = isRecording && !isCancelArmed
        reset()
        return shouldSend
    }
}
