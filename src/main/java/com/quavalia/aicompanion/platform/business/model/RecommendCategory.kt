/*
 * Serializable recommendation category; every field has a default, so absent keys decode as zero
 * or empty.
 */
package com.quavalia.aicompanion.platform.business.model

import kotlinx.serialization.Serializable

@Serializable
data class RecommendCategory(
    val categoryId: Int = 0,
    val cateName: String = "",
    val cateImage: String = ""
)
