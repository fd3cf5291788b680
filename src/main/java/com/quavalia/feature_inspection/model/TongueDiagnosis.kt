package com.quavalia.feature_inspection.model

/**
 * 舌诊结果
 */
data class TongueDiagnosis(
    val recordId: String,              // 记录ID
    val primaryType: String,           // 主体质类型
    val secondaryType: String,         // 次要体质类型
    val scoreText: String,             // 匹配度
    val healthLevel: String,           // 健康状态
    val recommendList: List<String>,   // 推荐食材
    val avoidList: List<String>,       // 避免食材
    val diagnosisTime: String          // 诊断时间
)
