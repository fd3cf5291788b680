/*
 * Serves the collected VOD items to CollectScreen as a paging stream.
 */
package com.quavalia.aicompanion.platform.recommend.impl.collect

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.quavalia.aicompanion.platform.business.domain.repository.VodRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class CollectViewModel(
    vodRepository: VodRepository,
) : UiViewModel<CollectUiState, CollectSideEffect>() {

    /**
     * Holds the single CollectUiState object, and nothing here replaces it.
     */
    override val _uiState: MutableStateFlow<CollectUiState> =
        MutableStateFlow(CollectUiState)

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a new collector reuses them instead of
     * reloading.
     */
    val collectPagingData: Flow<PagingData<VodContentItem>> =
        vodRepository.getCollectedPagingData().cachedIn(viewModelScope)
}
