/*
 * Holds fixed composable item contents for a lazy list on the housekeeping home screen: a section
 * heading, a centred loading indicator and an empty-state message. Each is a LazyItemScope
 * extension lambda stored as a val in a nested object, so the same instance is passed to the list
 * on every composition. Colours come from HousekeepingColors.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator

internal object ComposableSingletons {

    // ---- HousekeepingHomeScreen ----

    object HousekeepingHomeScreenKt {

        val recommendTitle: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = "为您推荐",
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
                color = HousekeepingColors.textPrimary,
                lineHeight = 32.sp,
            )
        }

        /**
         * Full width plus Center alignment puts the indicator in the horizontal middle of the
         * list, and 32dp vertical padding spaces it from neighbouring items.
         */
        val loadingIndicator: @Composable LazyItemScope.() -> Unit = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                AppLoadingIndicator(size = 32.dp, strokeWidth = 3.dp, color = HousekeepingColors.primary)
            }
        }

        /**
         * Uses the same full width and 32dp vertical padding as loadingIndicator, and
         * TextAlign.Center centres the message within that width.
         */
        val emptyText: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = "暂无服务",
                fontSize = 16.sp,
                color = HousekeepingColors.textSecondary,
                lineHeight = 24.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 32.dp),
            )
        }
    }
}
