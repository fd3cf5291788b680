/*
 * Lists the command kinds a session sends, grouped into session management and status reporting,
 * with value giving the camel-case wire string for each.
 */
package com.quavalia.feature_session.data

enum class SessionSendCommandType {
    // 会话管理
    // 远程会话指令
    RTS_INIT,

    // 远程会话退出指令
    RTS_EXIT,

    // 分播会话请求
    CS_INIT,

    // 分播会话指令退出
    CS_EXIT,

    // 会话身份指令
    ROLE_SET,

    // 强制拉取消息
    PULL_MSG,

    // 状态上报
    // 播放状态
    PLAYER_STATE,

    // 空闲状态
    IDLE_STATE,

    // TTS播放状态、语音合成
    TTS_STATE,

    // 定位更新
    LOCATION,

    // 通用状态
    ROBOT_STATE,

    // 媒体控制返回
    MEDIA_CONTROL_RES;


    /**
     * The string is rebuilt on each access by an exhaustive when, so a new entry will not compile
     * until it gets a branch here.
     */
    val value: String
        get() = when(this) {
            RTS_INIT -> "rtsInit"
            RTS_EXIT -> "rtsExit"
            CS_INIT -> "csInit"
            CS_EXIT -> "csExit"
            ROLE_SET -> "roleSet"
            PULL_MSG -> "pullMsg"
            PLAYER_STATE -> "playerState"
            IDLE_STATE -> "idleState"
            // These strings do not always follow the entry names; TTS_STATE maps to
            // "textToSpeechState" and MEDIA_CONTROL_RES to "mediaCtr".
            TTS_STATE -> "textToSpeechState"
            LOCATION -> "location"
            ROBOT_STATE -> "robotState"
            MEDIA_CONTROL_RES -> "mediaCtr"
        }
}
