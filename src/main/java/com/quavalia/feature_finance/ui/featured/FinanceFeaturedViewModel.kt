/*
 * Loads the featured insurance product list into a StateFlow for the UI. Each load call cancels
 * any pending fetch, resets the state to defaults, then publishes either the products or an error
 * flag. The constructor starts the first load.
 */
package com.quavalia.feature_finance.ui.featured

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.feature_finance.api.InsuranceDisplayApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FinanceFeaturedViewModel : ViewModel() {
    private var request: Job? = null
    private val api = InsuranceDisplayApi()
    private val state = MutableStateFlow(FeaturedUiState())
    internal val uiState: StateFlow<FeaturedUiState> = state.asStateFlow()

    init {
        // Only this call passes true, so disclaimerEligible can become true only on the first
        // fetch, and only when it returns products.
        load(true)
    }

    fun load(initial: Boolean = false) {
        request?.cancel()
        state.value = FeaturedUiState()
        request = viewModelScope.launch {
            try {
                val products = api.products()
                state.value = FeaturedUiState(
                    products = products,
                    loading = false,
                    disclaimerEligible = initial && products.isNotEmpty()
                )
            } catch (e: CancellationException) {
                // Rethrown so that a fetch cancelled by a newer load call ends quietly instead of
                // writing loadError over the newer request's state.
                throw e
            } catch (_: Exception) {
                state.value = FeaturedUiState(loading = false, loadError = true)
            }
        }
    }
}
