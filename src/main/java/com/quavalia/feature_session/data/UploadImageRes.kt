/*
 * Carries an uploaded image's id, code and url; every field has a default.
 */
package com.quavalia.feature_session.data

data class UploadImageRes(
    val id: Int = 0,
    val code: String = "",
    val url: String = ""
)
