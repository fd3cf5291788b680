package com.quavalia.feature_inspection.model

/**
 * 诊断报告标签结果结构
 */
data class DiagnosisLabelRes(
    val primaryType: String?,         // 一级标签
    val secondaryType: String?,         // 二级标签
    val scoreText: String?,             // 评分文本
    val healthLevel: String?           // 健康等级
)
