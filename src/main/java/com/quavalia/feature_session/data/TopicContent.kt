/*
 * Holds a topic's display title together with the extra data that is passed along with it.
 */
package com.quavalia.feature_session.data

import com.google.gson.annotations.SerializedName

data class TopicContent(
    @SerializedName("transmitData")
    val transmitData: String,
    val title: String
)
