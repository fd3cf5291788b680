/*
 * Immutable paging state for the consultation list; pageNum holds the page being requested, and
 * hasNext gates further loads.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.HealthConsultationItemRes

data class HealthConsultationUiState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val items: List<HealthConsultationItemRes> = emptyList(),
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val hasNext: Boolean = true
)
