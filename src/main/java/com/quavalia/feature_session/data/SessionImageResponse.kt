/*
 * Carries one image URL string for a session image response.
 */
package com.quavalia.feature_session.data

data class SessionImageResponse(
    val imageUrl: String,
)
