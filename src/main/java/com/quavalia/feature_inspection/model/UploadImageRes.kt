/*
 * Image upload result whose id, code and url all have defaults.
 */
package com.quavalia.feature_inspection.model

data class UploadImageRes(
    val id: Int = 0,
    val code: String = "",
    val url: String = "",
)
