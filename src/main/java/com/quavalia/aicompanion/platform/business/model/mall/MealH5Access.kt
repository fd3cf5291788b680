/*
 * Like GroceryH5Access but carries a channel instead of productType; absent fields decode as
 * empty.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MealH5Access(
    @SerialName("channel")
    val channel: String = "",
    @SerialName("h5Url")
    val h5Url: String = "",
)
