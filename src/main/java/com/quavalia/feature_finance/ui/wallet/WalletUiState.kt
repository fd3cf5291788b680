/*
 * Holds one immutable snapshot of the wallet screen. Every field has a default, so
 * `WalletUiState()` gives a complete initial state that updates can copy from.
 */
package com.quavalia.feature_finance.ui.wallet

import com.quavalia.feature_finance.data.WalletHeaderUi
import com.quavalia.feature_finance.ui.featured.FeaturedBanner

data class WalletUiState(
    val header: WalletHeaderUi = WalletHeaderUi(),
    val banners: List<FeaturedBanner> = emptyList(),
    val weather: WalletWeather = WalletWeather(),
    val weatherLoading: Boolean = false,
    val recommendFeed: WalletFeedState = WalletFeedState(),
    val mallFeed: WalletFeedState = WalletFeedState(),
    val entries: WalletEntryConfig = WalletEntries.defaults,
)
