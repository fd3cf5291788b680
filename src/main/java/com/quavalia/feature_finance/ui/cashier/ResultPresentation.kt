package com.quavalia.feature_finance.ui.cashier

/** 结果页展示内容：标题、摘要、状态与图标。 */
internal data class ResultPresentation(
    val title: String,
    val summary: String,
    val success: Boolean,
    val processing: Boolean,
    val icon: ResultIconKind,
)
