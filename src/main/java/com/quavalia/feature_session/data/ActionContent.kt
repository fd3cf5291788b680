/*
 * Holds a link URL, a title and content data; Gson maps the snake_case JSON keys.
 */
package com.quavalia.feature_session.data

import com.google.gson.annotations.SerializedName

data class ActionContent(
    @SerializedName("link_url")
    val linkUrl: String,
    val title: String,
    @SerializedName("content_data")
    val contentData: ActionContentData
)
