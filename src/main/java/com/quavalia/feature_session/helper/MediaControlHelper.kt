/*
 * Applies one media control action to the floating-window player held by FloatingWindowManager and
 * reports the outcome through the callback. Every action requires the floating window to be
 * showing; otherwise the callback gets false and nothing else happens. The volume and loop actions
 * also resume paused playback, pause acts only while playing, and stop releases the player. Each
 * branch that runs reports true.
 */
package com.quavalia.feature_session.helper

import android.content.Context
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.tools.media.MediaVolumeHelper
import com.quavalia.feature_session.data.MediaControlEnum

/**
 * 音频控制
 *
 * 复用 FloatingWindowManager 提供的浮窗播放能力。
 */
class MediaControlHelper(
    private val context: Context
) {
    /**
     * 根据 [controlEnum] 与 [params] 执行播放控制。
     *
     * @param controlEnum 具体的媒体操作枚举。
     * @param params 附带参数，比如音量调整的倍数。
     * @param callback 执行结束回调，`true` 表示控制成功、`false` 表示失败（例如浮窗未显示）。
     */
    fun controlMedia(controlEnum: MediaControlEnum, params: Map<String, String>, callback: (Boolean) -> Unit) {
        // Gate for every action: no floating window means false, with no volume or playback
        // change.
        if (!FloatingWindowManager.isShowFloat()) {
            callback(false)
            return
        }

        when (controlEnum) {
            MediaControlEnum.VOLUME_UP -> {
                // "mul" is parsed as an integer; missing or non-numeric values fall back to 1, so
                // {"mul":"3"} passes 3.
                MediaVolumeHelper.increaseVolume(context, false, params["mul"]?.toIntOrNull() ?: 1)
                // Changing the volume also restarts paused playback.
                if (!FloatingWindowManager.isPlaying()) FloatingWindowManager.resume()
                callback(true)
            }
            MediaControlEnum.VOLUME_DOWN -> {
                MediaVolumeHelper.decreaseVolume(context, false, params["mul"]?.toIntOrNull() ?: 1)
                if (!FloatingWindowManager.isPlaying()) FloatingWindowManager.resume()
                callback(true)
            }
            MediaControlEnum.MEDIA_RESUME -> {
                if (!FloatingWindowManager.isPlaying()) FloatingWindowManager.resume()
                callback(true)
            }
            MediaControlEnum.MEDIA_PAUSE -> {
                if (FloatingWindowManager.isPlaying()) FloatingWindowManager.pause()
                callback(true)
            }
            MediaControlEnum.MEDIA_STOP -> {
                // 释放播放资源，由底层接口完成清理
                FloatingWindowManager.release()
                // True is reported without checking whether anything was playing.
                callback(true)
            }
            MediaControlEnum.MEDIA_LOOP_ON -> {
                // Looping is changed only when it differs from the current state, and playback
                // then resumes if paused.
                if (!FloatingWindowManager.isLooping()) FloatingWindowManager.setLooping(true)
                if (!FloatingWindowManager.isPlaying()) FloatingWindowManager.resume()
                callback(true)
            }
            MediaControlEnum.MEDIA_LOOP_OFF -> {
                if (FloatingWindowManager.isLooping()) FloatingWindowManager.setLooping(false)
                if (!FloatingWindowManager.isPlaying()) FloatingWindowManager.resume()
                callback(true)
            }
        }
    }
}
