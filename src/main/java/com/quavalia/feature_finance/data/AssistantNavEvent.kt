/*
 * Represents the next screen the assistant opens as a sealed hierarchy, so a `when` over it covers
 * the URL, password and redirect cases.
 */
package com.quavalia.feature_finance.data

/**
 * 助手需要拉起的下一个页面（密码 / 跳转 / 外部链接）。
 */
sealed class AssistantNavEvent {
    data class OpenUrl(
        val url: String,
        val title: String = ""
    ) : AssistantNavEvent()

    /**
     * payload defaults to an empty map, so callers may leave out extra fields.
     */
    data class Password(
        val cardId: String,
        val purpose: String,
        val title: String,
        val scene: String,
        val payload: Map<String, String> = emptyMap()
    ) : AssistantNavEvent()

    data class Redirect(val targetPath: String) : AssistantNavEvent()
}
