/*
 * One piece of assistant message content, which may be a link.
 */
package com.quavalia.feature_finance.data

data class AssistantContentSegment(
    val type: String,
    val text: String,
    val sourceId: String = "",
    val sourceType: String = "",
    val href: String = "",
    val title: String = ""
) {
    /**
     * Only type decides this, so a non-empty href alone does not make a link.
     */
    val isLink: Boolean get() = type == "link"
}
