/*
 * Describes one wallet menu entry: its id, title, icon sources and target. entryId defaults to the
 * name of id, and isLocalMore makes resolve return More.
 */
package com.quavalia.feature_finance.ui.wallet

data class WalletFeatureItem(
    val id: WalletMenuId,
    val title: String,
    val iconAsset: String = "",
    val entryId: String = id.name,
    val target: String = "",
    val jumpType: String = "INTERNAL",
    val iconUrl: String = "",
    val iconFile: String? = null,
    val isLocalMore: Boolean = false,
)
