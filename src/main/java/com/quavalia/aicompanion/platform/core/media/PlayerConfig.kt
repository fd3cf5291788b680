package com.quavalia.aicompanion.platform.core.media

// PlayerConfig.kt —— 播放器角色差异配置
// 入参：autoPlay、looping、muted 三项角色差异参数
// 出参：无（纯数据类）
data class PlayerConfig(
    val autoPlay: Boolean = true,
    val looping: Boolean = false,
    val muted: Boolean = false,
)
