package com.quavalia.feature_login.ui.dialog.memo

import androidx.compose.runtime.State

import com.quavalia.feature_login.ui.viewmodel.UserMemoFragmentViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class UserMemoBottomSheetCollector(
    private val viewModel: UserMemoFragmentViewModel,
    private val hasNext: State<Boolean>,
    private val isLoading: State<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    // Requests the next page once the last visible item reaches the end of the list.
    override suspend fun emit(value: Pair<Int, Int>) {
        val lastVisible = value.first
        val totalItems = value.second
        // Pages only when more exist and none is loading. For example, totalItems 10 triggers at
        // lastVisible 9, and totalItems 0 at -1 or more.
        if (hasNext.value && !isLoading.value && lastVisible >= totalItems - 1) {
            viewModel.loadNextPage()
        }
    }
}
