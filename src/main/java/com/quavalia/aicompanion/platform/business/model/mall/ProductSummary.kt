/*
 * Serializable product summary where every field has a default, so a missing key decodes to zero
 * or empty.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.Serializable

@Serializable
data class ProductSummary(
    val productId: Long = 0,
    val storeName: String = "",
    val storeInfo: String = "",
    val image: String = "",
    val price: Double = 0.0
)
