package com.quavalia.aicompanion.platform.recommend.impl

/**
 * 列表加载更多状态。
 */
enum class LoadMoreStatus {
    /** 正常状态，无加载中/无更多 */
    NORMAL,
    /** 正在加载下一页 */
    LOADING,
    /** 已加载到最后一页 */
    NO_MORE
}
