/*
 * Shows the recommendation screens inside their own navigation controller. The start route carries
 * the given channel code, and the collect and detail callbacks pass unchanged into recommendGraph.
 */
package com.quavalia.aicompanion.platform.recommend.impl.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

/**
 * 推荐中心本地 Nav Host
 */
@Composable
fun RecommendNavHost(
    channelCode: String = "RECOMMEND",
    onNavigateToCollect: () -> Unit,
    onNavigateToDetail: (Long) -> Unit
) {
    val navController = rememberNavController()
    // The filled-in route matches the recommend_home/{channelCode} pattern that recommendGraph
    // registers, so the channel code reaches that destination as its argument.
    NavHost(navController = navController, startDestination = "recommend_home/$channelCode") {
        recommendGraph(
            onNavigateToCollect = onNavigateToCollect,
            onNavigateToDetail = onNavigateToDetail
        )
    }
}
