package com.quavalia.feature_session.viewmodel.state

/**
 * 历史消息加载结果
 *
 * @property success 加载是否成功
 * @property hasMore 是否还有更多历史消息
 * @property loadedCount 加载的消息数量
 */
data class HistoryLoadResult(
    val success: Boolean,
    val hasMore: Boolean,
    val loadedCount: Int
)
