package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 联系人模型
 */
@Serializable
data class TransportContact(
    val id: Long = 0,
    val name: String = "",
    val phone: String = "",
    val relationship: Int = 3
)
