package com.quavalia.feature_finance.ui.wallet

import androidx.compose.runtime.State
import com.quavalia.feature_finance.ui.featured.featuredSenior
import kotlinx.coroutines.flow.FlowCollector

// Reports the slide shown at a pager page, with its 1-based position among the real slides.
private class WalletBannerExposureCollector(
    private val realCount: Int,
    private val slides: List<WalletFeaturedSlide>,
    private val latestOnBannerExposed: State<(String, Int) -> Unit>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Pager pages can run past the real slides; e.g. realCount 3, page 7 gives slide 1,
        // position 2. A realCount of 0 throws.
        val slide = slides[value % realCount]
        val key = when (slide) {
            is WalletFeaturedSlide.Product -> slide.item.product.key
            WalletFeaturedSlide.Senior -> featuredSenior.key
        }
        // The callback is read through State, so the latest one is called.
        latestOnBannerExposed.value(key, value % realCount + 1)
    }
}
