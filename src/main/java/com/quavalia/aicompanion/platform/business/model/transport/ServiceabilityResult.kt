package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 服务可达性响应 — 回答「能用吗、有哪些车型」。
 *
 * 所有字段缺省时分别为空字符串、false 或空列表。
 */
@Serializable
data class ServiceabilityResult(
    /**
     * 城市编码。
     */
    val cityCode: String = "",

    /**
     * 城市名称。
     */
    val cityName: String = "",

    /**
     * 该城市是否已开通服务。
     */
    val isOpened: Boolean = false,

    /**
     * 该城市可提供的车型编码列表。
     */
    val availableCarTypes: List<String> = emptyList(),
)
