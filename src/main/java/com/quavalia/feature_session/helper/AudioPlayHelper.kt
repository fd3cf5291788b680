/*
 * Shows the floating audio player for a list of items and reports how playback ended back to the
 * session as PLAYER_STATE command requests. showAudioPlay stores the list and wires the state
 * callback. The callback compares a completed item with the stored list's last entry, so only the
 * end of the whole list counts as finished. Each report's content is a small JSON object with a
 * single "state" key.
 */
package com.quavalia.feature_session.helper

import android.app.Activity
import com.google.gson.Gson
import com.quavalia.commom.audio.AudioService
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.audio.PlayerState
import com.quavalia.commom.audio.PlayerStateCallback
import com.quavalia.commom.data.LogComData
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType

class AudioPlayHelper(
    private val activity: Activity,
    private val sceneType: SessionSceneType,
    private val onSendMessage: (SessionRequest) -> Unit
) {

    /**
     * The list last passed to showAudioPlay, used to tell whether a completion belongs to its
     * final item.
     */
    private var curPlayerList: List<AudioService.AudioItem>? = null
    private val gson = Gson()

    /**
     * The branches are checked in order, completed before manual close before manual pause, and at
     * most one message is sent per state change.
     */
    private val playerStateCallback: PlayerStateCallback = object : PlayerStateCallback {
        override fun onPlayerStateChange(state: PlayerState) {

            // Errors are only logged and send no message; the branches below still run for the
            // same state.
            state.error?.let {
                JLog.e(
                    "AudioPlay",
                    LogComData.create("error", "msg" to it, "url" to state.curItem?.url)
                )
            }

            if (state.isCompleted) {
                // With urls a, b, c, completing a or b returns here; completing c, or a completion
                // with no current item, releases the window and sends finish.
                if (state.curItem != null && state.curItem?.url != curPlayerList?.last()?.url) {
                    return
                } else {
                    FloatingWindowManager.release()

                    // Serialized by Gson as {"state":"finish"}.
                    val finishState = mapOf("state" to "finish")
                    val message = SessionReqGenerator.generateCommand(
                        scene = sceneType,
                        commandType = SessionSendCommandType.PLAYER_STATE.value,
                        content = gson.toJson(finishState)
                    )
                    onSendMessage(message)
                }

            } else if (state.isManualClose) {

                // A manual close is reported as "manual_intercept".
                val stopState =
                    mapOf("state" to "manual_intercept")
                val message = SessionReqGenerator.generateCommand(
                    scene = sceneType,
                    commandType = SessionSendCommandType.PLAYER_STATE.value,
                    content = gson.toJson(stopState)
                )
                onSendMessage(message)
            } else if (state.isManualPause) {
                // A manual pause is reported as "manual_pause".
                val stopState = mapOf("state" to "manual_pause")
                val message = SessionReqGenerator.generateCommand(
                    scene = sceneType,
                    commandType = SessionSendCommandType.PLAYER_STATE.value,
                    content = gson.toJson(stopState)
                )
                onSendMessage(message)
            }
        }
    }

    /**
     * 显示音频播放器
     */
    fun showAudioPlay(list: List<AudioService.AudioItem>) {
        // 显示悬浮播放器并传入当前 Activity
        FloatingWindowManager.show(activity)

        // 设置播放状态回调
        FloatingWindowManager.setPlayStateCallback(playerStateCallback)

        // Stored before the list is handed to the player, so completion checks compare against
        // this list.
        curPlayerList = list
        // 播放音频列表
        FloatingWindowManager.setPlayList(list)

    }
}
