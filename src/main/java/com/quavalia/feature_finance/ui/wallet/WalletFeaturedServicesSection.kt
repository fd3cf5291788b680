/*
 * Shows featured banners in a horizontal pager that loops and advances on its own, and reports
 * banner exposures and clicks. Both effects share one pager state and read a visibility flag. A
 * layout callback sets that flag once the pager is positioned. One effect reports each page the
 * pager settles on, and the other animates to the next page every few seconds. Sizes scale with
 * the available width.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.quavalia.feature_finance.ui.featured.FeaturedBanner
import com.quavalia.feature_finance.ui.featured.FeaturedProduct

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first

/**
 * When sectionHeight or bannerClip is null, the height and corner radius come from the measured
 * width.
 */
@Composable
fun WalletFeaturedServicesSection(
    banners: List<FeaturedBanner>,
    onOpenProduct: (FeaturedProduct) -> Unit,
    onBannerExposed: (String, Int) -> Unit,
    onBannerClick: (String, Int) -> Unit,
    autoPlayEnabled: Boolean,
    modifier: Modifier = Modifier,
    sectionHeight: Dp? = null,
    bannerClip: Dp? = null
) {
    // Nothing is drawn for an empty list, which also keeps the later modulo by bannerCount from
    // dividing by zero.
    if (banners.isEmpty()) return

    val bannerCount = banners.size
    // A large virtual page count lets the pager loop; start on a page aligned to the first banner.
    val pageCount = if (bannerCount > 1) bannerCount * 10_000 else 1
    val centerPage = pageCount / 2
    // With 3 banners, pageCount is 30000 and centerPage is 15000, so initialPage is 15000, which
    // maps to banner 0; one banner gives 0.
    val initialPage = centerPage - (centerPage % bannerCount)
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { pageCount })
    // isDragged is a key of the auto-advance effect, so a drag cancels it and releasing the pager
    // restarts the wait.
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // Starts false, so nothing is reported or auto-advanced before the first layout pass measures
    // the pager.
    var isBannerVisible by remember { mutableStateOf(false) }
    // Lets the running effect call the newest callback without restarting when the caller passes a
    // new lambda.
    val currentOnBannerExposed by rememberUpdatedState(onBannerExposed)

    // autoPlayEnabled is the wallet's tracking flag (tab shown and resumed), so exposures are
    // reported only then.
    LaunchedEffect(pagerState, autoPlayEnabled, banners, isBannerVisible) {
        if (!autoPlayEnabled || !isBannerVisible) return@LaunchedEffect
        // settledPage emits only after a scroll settles, so pages passed during a fling are not
        // reported; the reported index is 1-based.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            val realPage = page % bannerCount
            val banner = banners[realPage]
            // A null configId is reported as an empty string.
            currentOnBannerExposed(banner.configId.orEmpty(), realPage + 1)
        }
    }

    // Auto-advance while visible and not being dragged; jumps back to the start page near the end.
    LaunchedEffect(autoPlayEnabled, isDragged, isBannerVisible) {
        if (!autoPlayEnabled || isDragged || !isBannerVisible || bannerCount <= 1) return@LaunchedEffect
        // Waits for any scroll already under way to finish before the first delay.
        snapshotFlow { pagerState.isScrollInProgress }.first { !it }
        delay(3_500)
        while (true) {
            if (!pagerState.isScrollInProgress) {
                // On the last virtual page there is no next page, so the pager jumps back to
                // initialPage without animation first.
                if (pagerState.currentPage >= pageCount - 1) {
                    pagerState.scrollToPage(initialPage)
                }
                // currentPage is read after any jump, so the target stays inside pageCount.
                pagerState.animateScrollToPage(
                    page = pagerState.currentPage + 1,
                    animationSpec = tween(durationMillis = 400)
                )
            }
            // A fling that happens during the cycle is allowed to settle before the next delay
            // starts.
            snapshotFlow { pagerState.isScrollInProgress }.first { !it }
            delay(3_500)
        }
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Sizes use a 750-unit width: at 375dp, unit is 0.5, so the height is 140dp and the corner
        // radius is 12dp.
        val unit = maxWidth.value / 750f
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(sectionHeight ?: (280f * unit).dp)
                .clip(RoundedCornerShape(bannerClip ?: (unit * 24f).dp))
                .background(Color(0xFFDCEEFF))
                .onGloballyPositioned { coordinates ->
                    val bounds = coordinates.boundsInWindow()
                    // boundsInWindow is clipped to the window, so the banner counts as visible
                    // only when at least half its height is on screen; a zero height gives false.
                    isBannerVisible = coordinates.size.height > 0 && bounds.height >= coordinates.size.height * 0.5f
                },
            userScrollEnabled = bannerCount > 1
        ) { page ->
            val realPage = page % bannerCount
            val banner = banners[realPage]
            val product = banner.product()
            val bannerImageUrl = banner.imageUrl
            // A blank product URL leaves the image without a click handler, so no click is
            // reported.
            val clickModifier = if (product.url.isNotBlank()) {
                Modifier.clickable {
                    // The click is reported before the product is opened.
                    onBannerClick(banner.configId.orEmpty(), realPage + 1)
                    onOpenProduct(product)
                }
            } else {
                Modifier
            }
            AsyncImage(
                model = bannerImageUrl,
                contentDescription = "查看保险推荐",
                modifier = Modifier
                    .fillMaxSize()
                    .then(clickModifier),
                contentScale = ContentScale.Crop
            )
        }
    }
}
