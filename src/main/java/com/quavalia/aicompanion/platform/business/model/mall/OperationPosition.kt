/*
 * Models one operation position record decoded from JSON with kotlinx.serialization; absent fields
 * fall back to defaults, with linkUrl alone nullable.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OperationPosition(
    val id: Long = 0,
    @SerialName("positionCode")
    val positionCode: String = "",
    @SerialName("imageName")
    val imageName: String = "",
    @SerialName("imageUrl")
    val imageUrl: String = "",
    @SerialName("linkUrl")
    val linkUrl: String? = null,
    @SerialName("linkType")
    val linkType: String = "",
    val sort: Int = 0,
    val status: Int = 1
)
