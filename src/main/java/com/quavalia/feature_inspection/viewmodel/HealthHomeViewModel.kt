/*
 * Loads health home data and publishes it as a StateFlow of HealthHomeUiState. load only delegates
 * to fetchHomeData, which sets loading first and then replaces the whole state on each Success or
 * Error result from the api flow.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HealthHomeViewModel() : ViewModel() {
    private val api = InspectionApi()
    private val _uiState = MutableStateFlow(HealthHomeUiState())
    val uiState: StateFlow<HealthHomeUiState> = _uiState

    fun load() {
        fetchHomeData()
    }

    fun fetchHomeData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            // Results other than Success and Error are ignored, so loading stays true until one
            // arrives, and an Error clears any data shown before.
            api.fetchHealthHome().collect { result ->
                when (result) {
                    is ApiResult.Success -> _uiState.value = HealthHomeUiState(loading = false, data = result.data)
                    is ApiResult.Error -> _uiState.value = HealthHomeUiState(loading = false, data = null)
                    else -> {}
                }
            }
        }
    }
}
