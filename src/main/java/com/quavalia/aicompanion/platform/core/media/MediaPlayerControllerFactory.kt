package com.quavalia.aicompanion.platform.core.media

// MediaPlayerControllerFactory.kt —— 播放器控制器工厂接口
// 入参：config（PlayerConfig 角色差异配置：自动播放、循环、静音等）
// 出参：MediaPlayerController 实例
// 流程：根据 PlayerConfig 配置创建播放器实例，调用方获取控制器后直接操作播放器
interface MediaPlayerControllerFactory {
    // config 包含自动播放、循环播放、静音等角色差异参数。
    fun create(config: PlayerConfig): MediaPlayerController
}
