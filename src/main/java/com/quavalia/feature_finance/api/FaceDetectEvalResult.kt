/*
 * Groups three required flags with a message and raw code string.
 */
package com.quavalia.feature_finance.api

data class FaceDetectEvalResult(
    val completed: Boolean,
    val signVerified: Boolean,
    val passed: Boolean,
    val message: String,
    val rawCode: String
)
