/*
 * Wraps a single nullable CaloriesInfo; callers must handle its absence.
 */
package com.quavalia.feature_inspection.model

data class HealthDynamics(
    val caloriesInfo: CaloriesInfo?
)
