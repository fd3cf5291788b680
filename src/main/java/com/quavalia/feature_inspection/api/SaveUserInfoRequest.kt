package com.quavalia.feature_inspection.api

// 基础信息提交请求体
data class SaveUserInfoRequest(
    val gender: String,
    val birthday: String
)
