package com.quavalia.feature_finance.ui.assistant.cards

/** 一条从 SSE 中解析出的卡片. */
data class ParsedSseCard(
    val cardId: String,
    val type: String,
    val payload: Map<String, String>
)
