/*
 * Carries an optional exercise type and duration description, both defaulting to null when
 * omitted.
 */
package com.quavalia.feature_inspection.model

data class CalorieBurnOption(
    val exerciseType: String? = null,
    val durationDesc: String? = null
)
