/*
 * Hosts the housekeeping home screen. The view model's UI state is rendered, its one-off side
 * effects are shown as toasts, and user actions are split between the caller's callbacks and the
 * view model.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.aicompanion.platform.designsystem.component.PlatformStatusBarAppearance
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

/**
 * 生活服务家政频道对外入口。
 *
 * 调用方只需调用本函数，即可渲染基于 MVI 的家政首页。
 */
@Composable
fun HousekeepingEntry(
    onProductClick: (productId: Long) -> Unit = {},
    onOrderClick: () -> Unit = {},
) {
    PlatformStatusBarAppearance(lightStatusBars = false)

    // The view model is scoped to the current ViewModelStoreOwner, so recomposition reuses the
    // same instance built by the SDK-supplied factory.
    val viewModel: HousekeepingHomeViewModel = viewModel(factory = PlatformSdk.getHousekeepingHomeViewModelFactory())
    // Collection pauses while the lifecycle is below STARTED, and the last value is kept for
    // rendering.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the view model, this collector restarts only if a different instance is returned.
    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect { effect ->
            when (effect) {
                is HousekeepingSideEffect.ShowToast -> {
                    Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Product and order clicks go only to the caller's callbacks and never reach the view model.
    // Every other action goes to viewModel.onAction.
    HousekeepingHomeScreen(
        uiState = state,
        onAction = { action ->
            when (action) {
                is HousekeepingAction.ClickProduct -> onProductClick(action.productId)
                is HousekeepingAction.ClickOrder -> onOrderClick()
                else -> viewModel.onAction(action)
            }
        },
    )
}
