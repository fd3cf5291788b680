/*
 * Carries one nullable flag, null when no value is supplied.
 */
package com.quavalia.feature_finance.api

data class FaceDetectResultData(
    val verificationSuccess: Boolean? = null
)
