/*
 * Maps an unbounded pager position onto a looping list of live rooms and derives player and cover
 * decisions, all as pure functions with no shared state. roomAt and initialPageFor use the same
 * sign-corrected modulo, so a page returned by initialPageFor maps back to the room at index.
 * reconcileCurrentRoomId yields the room id that isPlaybackTargetPage compares against.
 * decidePlayback checks loading, type, state and reasonCode before handing off to selectPlayUrl.
 */
package com.quavalia.aicompanion.platform.live.impl

import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom

/**
 * 直播间上下滑的页码 → 房间映射与播放决策，纯函数。
 *
 * 页码无界，靠取模映射到房间列表，上下滑永远有房间。
 */

/** page → 房间。取模映射（负页码同样落在 [0, size) 内），空列表抛错（调用方先判空）。 */
fun roomAt(rooms: List<LiveRoom>, page: Int): LiveRoom {
    require(rooms.isNotEmpty()) { "rooms 不能为空" }
    val size = rooms.size
    val mod = page % size
    // Kotlin's % keeps the dividend's sign, so negatives are shifted up: page -1 with size 3 gives
    // -1, then 2.
    val index = if (mod < 0) mod + size else mod
    return rooms[index]
}

/**
 * 当前页是否为播放目标页。
 *
 * 空列表为 false；`currentRoomId == null` 时放行；否则仅当 page 映射到当前房间时为 true。
 */
fun isPlaybackTargetPage(rooms: List<LiveRoom>, page: Int, currentRoomId: Long?): Boolean {
    if (rooms.isEmpty()) return false
    // With no current room, every page counts as a target.
    if (currentRoomId == null) return true
    return roomAt(rooms, page).roomId == currentRoomId
}

/** 计算首页页码：返回不大于 center、且与 index 模 size 同余的最大页码。 */
fun initialPageFor(center: Int, index: Int, size: Int): Int {
    require(size > 0) { "size 必须大于 0" }
    require(index in 0 until size) { "index 必须在 [0, size) 内" }
    // Example: center 100, index 2, size 3 gives 98 % 3 = 2, pad 2, result 98, and roomAt maps 98
    // to index 2.
    val mod = (center - index) % size
    val pad = if (mod < 0) mod + size else mod
    return center - pad
}

/** 播地址：优先级 RTMP → HLS → HTTP-FLV → playUrl，空白串视为未提供；全空返回 null。 */
fun selectPlayUrl(playback: LivePlayback?): String? {
    if (playback == null) return null
    // List order is the priority; the first non-null, non-blank entry wins.
    return listOf(
        playback.rtmpUrl,
        playback.hlsUrl,
        playback.flvUrl,
        playback.playUrl,
    ).firstOrNull { !it.isNullOrBlank() }
}

/** 已保留的当前房间仍在列表中时保留；缺失时退回首个房间；空列表返回 null。 */
fun reconcileCurrentRoomId(rooms: List<LiveRoom>, retainedRoomId: Long?): Long? {
    if (rooms.isEmpty()) return null
    // The retained id is kept only if some room has it; otherwise the first room's id is used.
    return retainedRoomId?.takeIf { id -> rooms.any { it.roomId == id } }
        ?: rooms.first().roomId
}

// 后端 playbackType / playState 枚举值。
const val PLAYBACK_TYPE_LIVE = "LIVE"
const val PLAYBACK_TYPE_NONE = "NONE"
const val PLAYBACK_TYPE_DIGITAL_HUMAN = "DIGITAL_HUMAN"
const val PLAYBACK_TYPE_RECORDED = "RECORDED"
const val PLAY_STATE_PLAYING = "PLAYING"
const val PLAY_STATE_WAITING = "WAITING"
const val PLAY_STATE_UNAVAILABLE = "UNAVAILABLE"

/**
 * 是否允许展示封面图：playState 非 WAITING/UNAVAILABLE 即可展示。
 *
 * [playState] 为 null（未知/未加载）时同样可展示。
 */
fun isRoomCoverEligible(playState: String?): Boolean =
    playState != PLAY_STATE_WAITING && playState != PLAY_STATE_UNAVAILABLE

/** 封面地址：优先 roomCoverUrl，其次 coverUrl，空白串视为未提供；全空返回 null。 */
fun selectCoverUrl(room: LiveRoom): String? =
    listOf(room.roomCoverUrl, room.coverUrl).firstOrNull { !it.isNullOrBlank() }

/**
 * 根据房间播放信息决定播放器动作：
 * - [LivePlaybackDecision.Loading]：仍在加载。
 * - [LivePlaybackDecision.Stop]：无播放信息 / NONE 类型 / WAITING、UNAVAILABLE 状态 /
 *   reasonCode 非空 / 无可用播地址。
 * - [LivePlaybackDecision.Prepare]：带上取出的播地址准备播放。
 */
fun decidePlayback(playback: LivePlayback?, loading: Boolean): LivePlaybackDecision {
    // Loading is checked first, so even a playable payload yields Loading while loading.
    if (loading) return LivePlaybackDecision.Loading
    if (playback == null) return LivePlaybackDecision.Stop
    // Any other playbackType, including unrecognised strings, goes on to the state and URL checks.
    if (playback.playbackType == PLAYBACK_TYPE_NONE) return LivePlaybackDecision.Stop
    if (playback.playState == PLAY_STATE_WAITING || playback.playState == PLAY_STATE_UNAVAILABLE) {
        return LivePlaybackDecision.Stop
    }
    if (!playback.reasonCode.isNullOrBlank()) return LivePlaybackDecision.Stop
    val url = selectPlayUrl(playback) ?: return LivePlaybackDecision.Stop
    return LivePlaybackDecision.Prepare(url)
}

/**
 * 是否隐藏封面蒙层：出错时始终保留封面；否则仅在播放中且首帧已渲染时隐藏。
 */
fun shouldHideCover(
    isPlaying: Boolean,
    firstFrameRendered: Boolean,
    hasError: Boolean,
): Boolean {
    // An error keeps the cover even if playback and the first frame are both reported.
    if (hasError) return false
    return isPlaying && firstFrameRendered
}
