/*
 * Keeps one composable lambda that draws FinanceFeaturedScreen with an empty callback argument.
 */
package com.quavalia.feature_finance.ui.featured

import androidx.compose.runtime.Composable

object `ComposableSingletons$FinanceFeaturedScreenKt` {
    internal val featuredScreenContent: @Composable () -> Unit = {
        FinanceFeaturedScreen({})
    }
}
