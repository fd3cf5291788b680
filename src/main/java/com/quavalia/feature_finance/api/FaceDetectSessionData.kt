/*
 * Pairs two optional strings, each null unless explicitly set.
 */
package com.quavalia.feature_finance.api

data class FaceDetectSessionData(
    val sessionId: String? = null,
    val url: String? = null
)
