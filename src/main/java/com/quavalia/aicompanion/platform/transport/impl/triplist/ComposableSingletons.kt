/*
 * Holds fixed Compose content for the transport trip list as lambdas stored once in an object, so
 * every read returns the same instance rather than building a new lambda. One lambda renders
 * TransportTripListScreen with a state whose isLoading is false and two empty lambdas, for
 * previewing. The other two are footer rows for a lazy list. One shows an 18dp spinner in
 * TransportColors.Primary, an 8dp gap and a loading-more label. The other shows a centered
 * end-of-list label. Both labels use TransportColors.TextSub at 13sp.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * No member takes parameters, so one shared instance of each can serve all callers. The
 * LazyItemScope receiver lets the footer lambdas be passed as lazy-list item content.
 */
internal object `ComposableSingletons$TransportTripListScreenKt` {
    /** 行程列表界面的预览，所有回调均为空操作 */
    internal val previewContent: @Composable () -> Unit = {
        TransportTripListScreen(
            TransportTripListUiState(isLoading = false),
            {
            },
            {
            }
        )
    }

    /** 列表底部的“加载更多”提示 */
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = Dp(12f))
            ,
            content = {
                AppLoadingIndicator(
                    color = TransportColors.Primary,
                    size = Dp(18f),
                    strokeWidth = Dp(2f)
                )
                Spacer(modifier = Modifier.width(Dp(8f)))
                Text(
                    text = "加载更多...",
                    color = TransportColors.TextSub,
                    fontSize = 13.sp
                )
            }
        )
    }

    /** 列表底部的“已展示全部”提示 */
    internal val allTripsShownItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "— 已展示全部行程 —",
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = Dp(14f)
                ),
            color = TransportColors.TextSub
        )
    }
}
