/*
 * Menu overlay below the title bar that drives visibility in two stages. The host is told to show
 * as soon as isMenuOpen becomes true, and the menu then expands in through a
 * MutableTransitionState. On close, the menu animates out, and the host is told to hide only once
 * the transition is idle with currentState false. The dimmed scrim therefore stays until the exit
 * animation ends. Tapping the scrim dismisses the menu, and tapping an item reports it and then
 * dismisses.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.quavalia.feature_session.data.SessionOperationData

/**
 * 标题栏下方的功能菜单浮层：半透明遮罩 + 下拉菜单；点遮罩关闭，点菜单项回调后关闭。
 * 打开时先让宿主显示，关闭时宿主随之隐藏。
 */
@Composable
fun CHMMenuOverlay(
    isMenuOpen: Boolean,
    menuItems: List<SessionOperationData>,
    onDismiss: () -> Unit,
    onVisibilityChange: (Boolean) -> Unit,
    onItemClick: (SessionOperationData) -> Unit,
) {
    // Remembered with false, so the first open animates in. targetState follows isMenuOpen on
    // every recomposition.
    val menuState = remember { MutableTransitionState(false) }.apply { targetState = isMenuOpen }
    LaunchedEffect(isMenuOpen) { if (isMenuOpen) onVisibilityChange(true) }
    LaunchedEffect(menuState.isIdle, menuState.currentState) {
        // This also runs on the first composition while closed, because the state is idle and
        // false, so the host receives onVisibilityChange(false) at start.
        if (menuState.isIdle && !menuState.currentState) onVisibilityChange(false)
    }
    // While the menu animates out, isMenuOpen is false but currentState is still true, so the
    // overlay stays composed until the exit animation ends.
    if (!isMenuOpen && !menuState.currentState) return
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onDismiss)
    ) {
        AnimatedVisibility(visibleState = menuState, enter = expandVertically() + fadeIn(), exit = shrinkVertically() + fadeOut()) {
            CHMMenuPopBar(
                dataList = menuItems,
                onItemClick = { item ->
                    onItemClick(item)
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
