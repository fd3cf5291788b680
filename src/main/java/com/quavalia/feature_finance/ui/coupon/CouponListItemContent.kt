/*
 * Renders one coupon row of a lazy list: it takes the coupon at the given index, reads the
 * selected tab from the shared UI state and passes remembered click callbacks to CouponCard.
 */
package com.quavalia.feature_finance.ui.coupon

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class CouponListItemContent(
    private val items: List<CouponCardUi>,
    private val viewModel: CouponListViewModel,
    private val uiState: State<CouponListUiState>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Reading uiState.value during composition makes the row recompose when the tab changes.
        val selectedTab = uiState.value.selectedTab
        // Keyed on item, so the tap lambda is rebuilt when this row shows another coupon.
        val onClickCard = remember(viewModel, item) {
            { viewModel.onCouponTap(item.id) }
        }
        val onClickUse = remember(viewModel) {
            viewModel::onUseTap
        }
        CouponCard(
            coupon = item,
            selectedTab = selectedTab,
            onClickCard = onClickCard,
            onClickUse = onClickUse
        )
    }
}
