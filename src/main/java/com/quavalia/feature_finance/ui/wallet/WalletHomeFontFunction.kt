/*
 * Converts an integer size to sp by multiplying it by unit.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

private class WalletHomeFontFunction(private val density: Density, private val unit: Float) : (Int) -> TextUnit {
    /**
     * Size 14 with unit 1.5 gives 21.sp.
     */
    override fun invoke(size: Int) = with(density) { (size * unit).sp }
}
