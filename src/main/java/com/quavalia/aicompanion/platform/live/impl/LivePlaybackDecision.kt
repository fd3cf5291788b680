package com.quavalia.aicompanion.platform.live.impl

/**
 * 根据房间播放信息决定的播放器动作，交由播放层执行（prepare / stop / 不动）。
 */
sealed interface LivePlaybackDecision {
    /** 准备播放给定的播地址。 */
    data class Prepare(val url: String) : LivePlaybackDecision

    /** 停止播放。 */
    data object Stop : LivePlaybackDecision

    /** 数据未到位，不动播放器。 */
    data object Loading : LivePlaybackDecision
}
