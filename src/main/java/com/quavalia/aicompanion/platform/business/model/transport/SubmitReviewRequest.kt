package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 提交评价请求
 */
@Serializable
data class SubmitReviewRequest(
    val rating: Int = 0
)
