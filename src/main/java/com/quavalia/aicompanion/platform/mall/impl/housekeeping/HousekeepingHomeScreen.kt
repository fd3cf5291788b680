/*
 * Renders the housekeeping mall home page from a HousekeepingUiState and reports user taps back
 * through a single onAction callback. The root screen chooses between a full-page loader, a
 * full-page error with retry, and the scrolling content, and it always draws a round order button
 * in the bottom-end corner. The content list shows optional banner and promo sections, a title,
 * the category bar, then a list spinner, an empty message or product cards, and finally a footer
 * driven by the same uiState. Paging is driven by scroll position: LoadMore is sent when the last
 * visible item nears the end and no load is running.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.component.HousekeepingBannerCarousel
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.component.HousekeepingCategoryBar
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.component.HousekeepingPromoBento
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.component.HousekeepingServiceCard

/**
 * Spacing below the banner and promo sections. Those items pad SectionGap - ListSpacing, which is
 * 20 - 8 = 12dp, because spacedBy adds 8dp after that, so the visible gap totals 20dp.
 */
private val SectionGap = 20.dp

/**
 * Spacing that spacedBy puts between every pair of LazyColumn items. The per-item bottom paddings
 * subtract it so their intended totals stay fixed.
 */
internal val ListSpacing = 8.dp

// Total gap between service cards; spacedBy(ListSpacing) supplies part of it.
internal val ServiceCardGap = 24.dp

@Composable
internal fun HousekeepingHomeScreen(
    uiState: HousekeepingUiState,
    onAction: (HousekeepingAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list state is remembered at screen level rather than inside SuccessState. The same state
    // object is passed back in if the screen leaves the content branch and later returns to it.
    val listState = rememberLazyListState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(HousekeepingColors.pageBackground)
            .statusBarsPadding()
            .padding(top = 56.dp),
    ) {
        // Branch order sets precedence: if initialLoading and initialError are both true, the
        // loader wins.
        when {
            uiState.initialLoading -> InitialLoadingState()
            uiState.initialError -> InitialErrorState(onRetry = { onAction(HousekeepingAction.Retry) })
            else -> SuccessState(
                uiState = uiState,
                listState = listState,
                onAction = onAction,
            )
        }

        // The button is composed after the when block, so it draws on top of whichever state is
        // showing.
        OrderFab(onClick = { onAction(HousekeepingAction.ClickOrder) }, modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp))
    }
}

@Composable
private fun InitialLoadingState() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AppLoadingIndicator(
            color = HousekeepingColors.primary,
            size = 40.dp,
            strokeWidth = 4.dp,
        )
    }
}

@Composable
private fun InitialErrorState(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(text = "加载失败，请重试", color = HousekeepingColors.textSecondary, fontSize = 16.sp, lineHeight = 24.sp)
        Spacer(Modifier.height(16.dp))
        // Clip comes before background and clickable so the pill shape bounds both. Padding comes
        // last, so the padded area is part of the tap target.
        Text(
            text = "重试",
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(HousekeepingColors.primary, RoundedCornerShape(8.dp))
                .clickable(onClick = onRetry)
                .padding(horizontal = 24.dp, vertical = 8.dp),
            color = HousekeepingColors.white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun SuccessState(
    uiState: HousekeepingUiState,
    listState: LazyListState,
    onAction: (HousekeepingAction) -> Unit,
) {
    // The derived state captures this uiState when it is created. Keying remember on the four
    // flags rebuilds it when any of them changes. Reads of layoutInfo inside derivedStateOf are
    // observed, so scrolling re-evaluates it without recomposing on every frame.
    val shouldLoadMore by remember(
        uiState.hasMore,
        uiState.loadingMore,
        uiState.initialLoading,
        uiState.listLoading,
    ) {
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            // Example: with totalItemsCount 12 (indices 0–11), the condition holds once the last
            // visible index is 10 or more. The footer item is included in that count. A list with
            // no visible items never triggers.
            lastVisible != null
                && lastVisible.index >= listState.layoutInfo.totalItemsCount - 2
                && uiState.hasMore
                && !uiState.loadingMore
                && !uiState.initialLoading
                && !uiState.listLoading
        }
    }
    // The effect is keyed on the boolean, so LoadMore is sent once per false-to-true change, not
    // on every recomposition. Once loadingMore turns true, the condition falls back to false,
    // which allows the next trigger later.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) onAction(HousekeepingAction.LoadMore)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(ListSpacing),
    ) {
        // Fixed string keys let the lazy list keep each section's identity when optional sections
        // appear or disappear.
        if (uiState.banners.isNotEmpty()) {
            item(key = "banner") {
                HousekeepingBannerCarousel(uiState.banners, modifier = Modifier.padding(bottom = SectionGap - ListSpacing))
            }
        }

        // The promo section is only added when there are at least two categories.
        if (uiState.categories.size >= 2) {
            item(key = "promo") {
                HousekeepingPromoBento(uiState.categories, modifier = Modifier.padding(bottom = SectionGap - ListSpacing))
            }
        }

        // The heading text, a 16dp spacer and the secondary label are one lazy item, so they
        // scroll as a unit.
        item(key = "recommend_title") {
            Text(text = "推荐服务", color = HousekeepingColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp)
            Spacer(Modifier.height(16.dp))
            Text(text = "全部", color = HousekeepingColors.textSecondary, fontSize = 12.sp, lineHeight = 16.sp)
        }

        item(key = "category_bar") {
            HousekeepingCategoryBar(
                categories = uiState.categories,
                selectedCatePid = uiState.selectedCatePid,
                onSelectCategory = { onAction(HousekeepingAction.SelectCategory(it)) },
            )
        }

        // While listLoading is true, any products are hidden behind the spinner. The empty message
        // appears only when there are no products and no page load is running. Otherwise the cards
        // are shown.
        if (uiState.listLoading) {
            item(key = "list_loading") {
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                    AppLoadingIndicator(
                        color = HousekeepingColors.primary,
                        size = 28.dp,
                        strokeWidth = 3.dp,
                    )
                }
            }
        } else if (uiState.products.isEmpty() && !uiState.loadingMore) {
            item(key = "empty") {
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                    Text(text = "暂无服务", color = HousekeepingColors.textSecondary, fontSize = 14.sp)
                }
            }
        } else {
            // Keys are productId, and Compose requires lazy keys to be unique within the list.
            // Both the card tap and the book-now tap send the same ClickProduct action. The bottom
            // padding is 24 - 8 = 16dp, giving 24dp between cards.
            items(uiState.products, key = { it.productId }) { product ->
                HousekeepingServiceCard(
                    product = product,
                    onClick = { onAction(HousekeepingAction.ClickProduct(product.productId)) },
                    onBookNow = { onAction(HousekeepingAction.ClickProduct(product.productId)) },
                    modifier = Modifier.padding(bottom = ServiceCardGap - ListSpacing),
                )
            }
        }

        // The footer is always the final item, whatever the list branch above shows.
        item(key = "load_more_footer") {
            LoadMoreFooter(uiState = uiState, onRetry = { onAction(HousekeepingAction.RetryLoadMore) })
        }
    }
}

@Composable
private fun LoadMoreFooter(uiState: HousekeepingUiState, onRetry: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        // Precedence runs loadingMore, then loadMoreError, then end of list. When more pages exist
        // and nothing is loading, the box stays empty apart from its 16dp vertical padding.
        when {
            uiState.loadingMore -> {
                AppLoadingIndicator(
                    color = HousekeepingColors.primary,
                    size = 24.dp,
                    strokeWidth = 2.dp,
                )
            }
            uiState.loadMoreError -> {
                Text(
                    text = "加载失败，点击重试",
                    color = HousekeepingColors.textSecondary,
                    fontSize = 14.sp,
                    modifier = Modifier.clickable(onClick = onRetry),
                )
            }
            !uiState.hasMore -> {
                Text(text = "已经到底了", color = HousekeepingColors.textSecondary, fontSize = 14.sp)
            }
        }
    }
}

@Composable
private fun OrderFab(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The modifiers make an 80dp circle. The clip bounds the fill and the tap ripple, and the 4dp
    // white border is drawn along the circle's edge. The icon has no content description; the text
    // below it carries the label.
    Column(
        modifier = modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(HousekeepingColors.primary)
            .border(4.dp, HousekeepingColors.white, CircleShape)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(painter = painterResource(R.drawable.ic_housekeeping_order), contentDescription = null, modifier = Modifier.size(width = 27.dp, height = 30.dp))
        Text(text = "订单", color = HousekeepingColors.white, fontSize = 16.sp, lineHeight = 20.sp)
    }
}
