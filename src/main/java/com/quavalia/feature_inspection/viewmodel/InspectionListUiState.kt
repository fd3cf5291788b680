/*
 * Paging state for the inspection list: loading flags, page number and size (1 and 10 by default),
 * a next-page flag and the items.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.InspectionItemRes

data class InspectionListUiState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val hasNext: Boolean = false,
    val items: List<InspectionItemRes> = emptyList()
)
