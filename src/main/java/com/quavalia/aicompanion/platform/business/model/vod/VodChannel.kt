/*
 * Describes one VOD channel and its list of VodCategory entries; every property has a default, so
 * kotlinx.serialization can decode input that omits any field.
 */
package com.quavalia.aicompanion.platform.business.model.vod

import kotlinx.serialization.Serializable

@Serializable
data class VodChannel(
    val channelId: Long = 0L,
    val channelCode: String? = null,
    val channelName: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val route: String? = null,
    val sort: Int = 0,
    val categories: List<VodCategory> = emptyList()
)
