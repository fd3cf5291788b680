/*
 * Wraps a list of inspection items, defaulting to an empty list.
 */
package com.quavalia.feature_session.data

data class SessionInspectionListResponse(
    val reportList: List<InspectionItem> = emptyList(),
)
