package com.quavalia.feature_inspection.model

// 当日卡路里情况类
data class CaloriesInfo(
    // 是否有记录
    val hasRecord: Boolean,
    // 卡路里情况文案
    val statusText: String
)
