/*
 * Holds one memo entry as five required, immutable string fields.
 */
package com.quavalia.feature_login.data.model

data class MemoItem(
    val id: String,
    val businessId: String,
    val eventContent: String,
    val timeDesc: String,
    val repeatFrequency: String
)
