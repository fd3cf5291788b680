package com.quavalia.feature_finance.ui.consume

/**
 * 消费记录页面 UI 状态，驱动列表、Tab 与加载态渲染。
 */
data class ConsumeRecordUiState(
    val selectedTab: CashFlowTab = CashFlowTab.ALL,
    val records: List<CashFlowRowUi> = emptyList(),
    val pageNum: Int = 0,
    val hasMore: Boolean = true,
    val initialLoading: Boolean = false,
    val loadingMore: Boolean = false,
    val refreshing: Boolean = false,
    val loadError: Boolean = false,
    val errorMessage: String = "",
    val loadMoreError: Boolean = false,
    val toastMessage: String? = null,
)
