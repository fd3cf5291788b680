package com.quavalia.feature_inspection.api

// 诊断提交请求体
data class SubmitInspectionReq(
    val gender: String,           // 性别
    val ffImage: String,          // 面部照片
    val tfImage: String,          // 舌面照片
    val tbImage: String,          // 舌底照片
    val scene: Int = 2            // 场景值，默认为 2
)
