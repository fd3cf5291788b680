package com.quavalia.feature_finance.ui.featured

/** 推荐产品界面状态。 */
data class FeaturedUiState(
    val products: List<FeaturedProduct> = emptyList(),
    val loading: Boolean = true,
    val loadError: Boolean = false,
    val disclaimerEligible: Boolean = false,
)
