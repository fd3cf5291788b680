package com.quavalia.feature_inspection.model

/**
 * 删除就诊人请求
 */
data class VideoConsultMemDeleteReq(
    val id: String
)
