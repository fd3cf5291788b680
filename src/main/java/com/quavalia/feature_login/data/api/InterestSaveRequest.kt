package com.quavalia.feature_login.data.api

/**
 * 偏好设置请求
 */
data class InterestSaveRequest(
    val gender: String,
    val ageRange: String,
    val interestIds: List<Int>,
    val dietPreferenceIds: List<Int>,
)
