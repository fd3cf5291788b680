package com.quavalia.commom.service

/**
 * 角色切换弹窗的控制面板。
 *
 * 设计目的：
 * - 弹窗属于 Dialog/Fragment 的生命周期边界，宿主需要向“调用方”暴露主动控制能力（关闭、音量调节）。
 * - 避免直接依赖具体 Fragment/Activity 类型，保持弹窗实现可在不同模块/进程位置承载。
 */
interface IRoleSelectedControl {
    /**
     * Lets the caller close the dialog without holding its Fragment.
     */
    fun dismissDialog()

    fun setVolume(volume: Int)
}
