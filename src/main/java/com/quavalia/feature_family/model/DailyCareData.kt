package com.quavalia.feature_family.model

/**
 * The generated daily-care text.
 */
data class DailyCareData(
    val content: String
)
