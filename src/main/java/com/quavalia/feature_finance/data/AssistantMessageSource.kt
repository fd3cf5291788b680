/*
 * Holds one normalized source that citations refer to by id.
 */
package com.quavalia.feature_finance.data

data class AssistantMessageSource(
    val id: String,
    val sourceId: String,
    val sourceType: String,
    val displayText: String,
    val title: String,
    val href: String,
)
