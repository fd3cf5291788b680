/*
 * Snapshot of audio playback: current item, position, duration, status flags and an optional
 * error; only the two manual flags can be changed after creation.
 */
package com.quavalia.commom.audio

data class PlayerState(
    val curItem: AudioService.AudioItem? = null, // 当前播放Item
    val position: Long = 0L, // 当前播放位置
    val duration: Long = 0L, // 当前item总时长
    val isPlaying: Boolean = false, // 是否正在播放
    val isBuffering: Boolean = false, // 是否正在缓冲
    val isCompleted: Boolean = false, // 是否播放完成
    val isStopped: Boolean = false, // 是否停止播放(特指整列表播放完毕)
    var isManualClose: Boolean = false, // 是否手动关闭（挂断）
    var isManualPause: Boolean = false, // 是否手动暂停
    val error: String? = null
)
