/*
 * Health home screen state: a loading flag and fetched data, null until a successful load.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.HealthHomeRes

data class HealthHomeUiState(
    val loading: Boolean = false,
    val data: HealthHomeRes? = null
)
