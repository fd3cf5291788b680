/*
 * Immutable state for a paged diet list: items, loading flags, a next-page flag and an optional
 * error.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.IDietListItem

data class HealthDietUiState(
    val list: List<IDietListItem> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasNextPage: Boolean = true,
    val errorMessage: String? = null
)
