package com.quavalia.feature_family.model

/**
 * The daily-care text as it is sent.
 */
data class CommitDailyCareData(
    val content: String
)
