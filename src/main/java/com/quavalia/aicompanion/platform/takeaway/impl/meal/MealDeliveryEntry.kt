/*
 * Hosts the meal-delivery screen. It gets the view model from the SDK factory and renders state
 * collected with lifecycle awareness. It turns each side effect into either an H5 page open or a
 * short toast.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.meal

import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.quavalia.aicompanion.platform.designsystem.component.PlatformStatusBarAppearance
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.aicompanion.platform.takeaway.api.TakeawayH5Opener
import com.quavalia.aicompanion.platform.takeaway.api.TakeawayH5Request

@Composable
fun TakeawayMealEntry(
    modifier: Modifier = Modifier,
    h5Opener: TakeawayH5Opener,
) {
    PlatformStatusBarAppearance()
    val viewModel: MealDeliveryViewModel = viewModel(factory = PlatformSdk.getTakeawayMealViewModelFactory())
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on the view model, so the collector survives recomposition and restarts only if a
    // different instance comes back.
    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect { effect ->
            when (effect) {
                is MealDeliverySideEffect.OpenH5 -> {
                    h5Opener.open(TakeawayH5Request(url = effect.url, title = effect.title))
                }
                is MealDeliverySideEffect.ShowToast -> {
                    Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    // The screen gets only state and an action callback, while page opening and toasts stay in
    // this entry.
    MealDeliveryScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        modifier = modifier,
    )
}
