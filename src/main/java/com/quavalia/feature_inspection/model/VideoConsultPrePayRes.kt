package com.quavalia.feature_inspection.model

/**
 * 支付信息
 */
data class VideoConsultPrePayRes(
    val orderCode: String,
    val outTradeNo: String,
    val prepayId: String,
    val tradeType: String,
    val payAmount: String,
    val appConfig: VideoConsultPrePayInfo?
)
