package com.quavalia.feature_inspection.model

/**
 * 就诊历史
 */
data class VideoConsultHistoryItem(
    val id: String?, //就诊编号
    val consultTime: String?, //预约时间
    val profileName: String?, //就诊人姓名
)
