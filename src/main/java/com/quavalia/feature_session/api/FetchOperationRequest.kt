package com.quavalia.feature_session.api

/** 运营位请求体：类型、位置，点击上报时带上点击项。 */
data class FetchOperationRequest(
    val type: String,
    val location: String,
    val clickItemType: String?,
    val clickItemId: String?
)
