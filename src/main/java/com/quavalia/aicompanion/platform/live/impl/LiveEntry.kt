/*
 * Chooses what the live entry shows: a static hint when PlatformSdk reports live as uninitialized,
 * otherwise LiveScreen backed by a view model from the SDK's factory. UI state is collected with
 * lifecycle awareness and passed down, actions go back to onAction, and each side effect becomes a
 * short toast.
 */
package com.quavalia.aicompanion.platform.live.impl

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

/**
 * 直播模块入口。未初始化态显示静态文案。
 */
@Composable
fun LiveEntry() {
    // The view model is only requested once this check passes.
    if (!PlatformSdk.isLiveInitialized) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LiveColors.PageBackground),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "直播暂时不可用，请稍后重试", color = LiveColors.HintText)
        }
        return
    }

    // 未初始化态已在上方返回，不会走到这里。
    val viewModel: LiveViewModel = viewModel(factory = PlatformSdk.getLiveViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // 首次进入组合时加载一次。
    LaunchedEffect(Unit) { viewModel.load() }

    // Keyed on Unit, so collection starts once and is cancelled when the entry leaves composition.
    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { effect ->
            when (effect) {
                is LiveSideEffect.ShowToast ->
                    Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    LiveScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
    )
}
