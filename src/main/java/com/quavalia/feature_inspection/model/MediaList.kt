/*
 * Groups media URLs with a label and a count, and all three may be null.
 */
package com.quavalia.feature_inspection.model

data class MediaList(
    val urls: List<String>?,
    val label: String?,
    val count: Int?
)
