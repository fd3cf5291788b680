package com.quavalia.feature_inspection.model

/**
 * 饮食偏好结果结构
 */
data class DietPreferenceRes(
    val analysisDate: String?,         // 分析日期
    val preferenceTags: List<String>?,        // 偏好标签
    val preferenceDescription: String?,         // 偏好描述
    val attentionTags: List<String>?,             // 注意标签
    val attentionDescription: String?           // 注意描述
)
