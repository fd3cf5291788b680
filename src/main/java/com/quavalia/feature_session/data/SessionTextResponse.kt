/*
 * Holds one streamed text reply: a code, reassignable message text, a stream status, a display
 * flag that defaults to true, and image strings.
 */
package com.quavalia.feature_session.data

data class SessionTextResponse(
    val code: Int,
    // 流式接口，文案
    var message: String,
    val status: StreamTextStatus,
    // 是否显示
    val display: Boolean = true,
    // 输出图片(多个)
    val imgs: List<String> = emptyList()
)
