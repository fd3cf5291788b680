/*
 * Serializable product type and h5Url pair; both fields default to empty strings when missing.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroceryH5Access(
    @SerialName("productType")
    val productType: String = "",
    @SerialName("h5Url")
    val h5Url: String = "",
)
