package com.quavalia.feature_finance.ui.featured

import androidx.compose.runtime.Composable

/**
 * Holds one shared composable lambda that shows FinanceFeaturedScreen with an empty callback.
 */
object `ComposableSingletons$FinanceFeaturedScreenKt` {
    internal val `lambda$687241085`: @Composable () -> Unit = {
        FinanceFeaturedScreen({})
    }
}
