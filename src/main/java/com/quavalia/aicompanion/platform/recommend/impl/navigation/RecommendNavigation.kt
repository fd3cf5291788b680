/*
 * Registers the recommendation home destination. It reads the channel code from the route, builds
 * a RecommendViewModel through the SDK factory, scoped to the current store owner, and wires its
 * outputs into RecommendScreen. UI state is collected in a lifecycle-aware way. One-shot side
 * effects are collected in a coroutine that forwards collect navigation to the caller and bumps a
 * local counter so the screen re-reads patched items. Toast effects are ignored here.
 */
package com.quavalia.aicompanion.platform.recommend.impl.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.quavalia.aicompanion.platform.recommend.impl.RecommendScreen
import com.quavalia.aicompanion.platform.recommend.impl.RecommendSideEffect
import com.quavalia.aicompanion.platform.recommend.impl.RecommendViewModel
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

fun NavGraphBuilder.recommendGraph(
    onNavigateToCollect: () -> Unit,
    onNavigateToDetail: (Long) -> Unit
) {
    composable(
        route = "recommend_home/{channelCode}",
        arguments = listOf(
            navArgument("channelCode") { 
                type = NavType.StringType
                // This default applies when the route leaves the segment out; the elvis fallback
                // below covers a missing arguments bundle.
                defaultValue = "RECOMMEND"
            }
        )
    ) { backStackEntry ->
        val channelCode = backStackEntry.arguments?.getString("channelCode") ?: "RECOMMEND"
        // A new factory is built on every recomposition, but viewModel() only uses it when the
        // owner's store has no RecommendViewModel yet, so the first channel code seen by that
        // store decides the instance.
        val factory = PlatformSdk.recommendViewModelFactory(channelCode)
        
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        
        val viewModel = viewModel<RecommendViewModel>(
            viewModelStoreOwner = owner,
            factory = factory,
            extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )

        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Bumped when item patches change, so items read through resolvePatch are read again.
        var patchVersion by remember { mutableIntStateOf(0) }

        // Keyed on Unit, the collector starts once when this destination enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.sideEffect.collect { effect ->
                when (effect) {
                    is RecommendSideEffect.ShowToast -> {}
                    is RecommendSideEffect.NavigateToCollect -> onNavigateToCollect()
                    is RecommendSideEffect.RefreshLazyRetained -> patchVersion++
                }
            }
        }

        RecommendScreen(
            uiState = state,
            feedPagingData = viewModel.feedPagingData,
            onAction = viewModel::onAction,
            resolvePatch = { patchVersion; viewModel.resolvePatch(it) },
            logger = viewModel.logger,
            onFeedIdSelected = onNavigateToDetail
        )
    }
}
