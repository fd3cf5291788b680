/*
 * Holds two prebuilt composable lambdas that each draw the same white, medium-weight, 14sp "修改"
 * label in a RowScope, so a card can pass it as row content.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 健康史卡片中“修改”按钮的内容
 */
object `ComposableSingletons$SessionHealthHistoryCardKt` {
    /**
     * Kept as a val in an object, so every read returns this same lambda instance instead of
     * building a new one.
     */
    internal val `lambda$-480452932`: @Composable RowScope.() -> Unit = {
        Text(
            text = "修改",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 用户画像卡片中“修改”按钮的内容
 */
object `ComposableSingletons$SessionProfileInfoCardKt` {
    /**
     * Same text, color, size and weight as the health history lambda, so a style change must be
     * made in both.
     */
    internal val `lambda$1640083262`: @Composable RowScope.() -> Unit = {
        Text(
            text = "修改",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
