package com.quavalia.feature_inspection.model

/**
 * 就诊人信息
 */
data class VideoConsultMemInfo(
    val id: String,
    val name: String,
    val gender: String,//gender性别
    val age: Int
)
