/*
 * Hosts the grocery screen: it gets its view model from the SDK factory, renders the state it
 * exposes, and routes one-off side effects to a short Toast or to the supplied H5 opener. Screen
 * actions go back through viewModel::onAction.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.grocery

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
fun TakeawayGroceryEntry(
    modifier: Modifier = Modifier,
    h5Opener: TakeawayH5Opener,
) {
    PlatformStatusBarAppearance()

    val factory = PlatformSdk.getTakeawayGroceryViewModelFactory()
    val viewModel: GroceryViewModel = viewModel(factory = factory)
    // Collection pauses while the lifecycle is below STARTED, so state updates are not drawn in
    // the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the view model, so recompositions keep the same collector running; only a new
    // instance restarts it.
    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect { effect ->
            when (effect) {
                is GrocerySideEffect.ShowToast -> Toast.makeText(
                    context,
                    effect.message,
                    Toast.LENGTH_SHORT,
                ).show()
                is GrocerySideEffect.OpenH5 -> h5Opener.open(
                    TakeawayH5Request(url = effect.url, title = effect.title),
                )
            }
        }
    }

    GroceryScreen(uiState = uiState, onAction = viewModel::onAction, modifier = modifier)
}
