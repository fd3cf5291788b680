/*
 * A wallet slide is either a product wrapping one featured list item, or the single Senior slide.
 */
package com.quavalia.feature_finance.ui.wallet

import com.quavalia.feature_finance.ui.featured.FeaturedListItem

sealed class WalletFeaturedSlide {
    data class Product(val item: FeaturedListItem) : WalletFeaturedSlide()
    data object Senior : WalletFeaturedSlide()
}
