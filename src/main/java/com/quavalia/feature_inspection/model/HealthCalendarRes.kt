/*
 * Pairs a non-null calendar item list with a hasNext flag.
 */
package com.quavalia.feature_inspection.model

data class HealthCalendarRes(
    val list: List<HealthCalendarItem>,
    val hasNext: Boolean
)
