package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 价格核算响应 — 回答「我该花多少钱」。
 *
 * 所有字段缺省时分别为空字符串或空列表。
 */
@Serializable
data class QuoteResult(
    /**
     * 核算凭证。
     */
    val quoteToken: String = "",

    /**
     * 凭证过期时间。
     */
    val expiresAt: String = "",

    /**
     * 请求ID。
     */
    val clientRequestId: String = "",

    /**
     * 费用明细列表。
     */
    val items: List<QuoteItem> = emptyList(),
)
