/*
 * Serializable store category: id and name, defaulting to zero and empty when absent.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val storeCategoryId: Long = 0,
    val cateName: String = "",
)
