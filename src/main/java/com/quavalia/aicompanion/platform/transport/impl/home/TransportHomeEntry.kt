/*
 * Assembles the travel home screen: it tracks an exposure event, gets the home ViewModel from the
 * PlatformSdk factory, keeps the selected tab in saveable state and renders one of three tab
 * screens. Each tab builds its own ViewModel the same way. While that tab is composed, its
 * ViewModel's side-effect flow is fed into a collector that holds the Context and navigator. On
 * every resume the home ViewModel refreshes from selection results and may start a location
 * permission request, whose outcome comes back as an action.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.designsystem.component.PlatformStatusBarAppearance
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTab
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportNavigator
import com.quavalia.aicompanion.platform.transport.impl.profile.TransportProfileScreen
import com.quavalia.aicompanion.platform.transport.impl.profile.TransportProfileViewModel
import com.quavalia.aicompanion.platform.transport.impl.triplist.TransportTripListScreen
import com.quavalia.aicompanion.platform.transport.impl.triplist.TransportTripListViewModel

/**
 * TravelHome 入口组装点。
 *
 * 指示符切换首页 / 行程 / 我的，三个 Tab 各自独立 ViewModel、独立 SideEffect 收集器。
 * 行程与个人中心以内联展示的方式承载：
 * - 行程：[TransportTripListEntry] 内联渲染行程列表。
 * - 个人中心：[TransportProfileEntry] 内联渲染我的。
 * 当前 Tab 保存在入口内的 rememberSaveable 状态中。
 *
 * @param navigator 出行导航器。
 */
@Composable
fun TransportHomeEntry(
    navigator: TransportNavigator,
) {
    PlatformStatusBarAppearance()

    // Keyed on Unit, so the exposure event is tracked once each time this entry enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        PlatformSdk.analyticsTracker.track("travel_home_expose")
    }

    val context = LocalContext.current
    //获取ViewModel实例
    val viewModel: TransportHomeViewModel = viewModel(
        factory = PlatformSdk.getTransportHomeViewModelFactory(),
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // 当前选中的 Tab，配置变更后保留
    var tab by rememberSaveable { mutableStateOf(TravelTab.HOME) }

    /**
     * 定位权限申请处理的启动器
     * */
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grant ->
        if (grant[Manifest.permission.ACCESS_FINE_LOCATION] == true || grant[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            // Either precise or approximate access counts as granted, and comparing against true
            // treats a key missing from the result map as not granted.
            viewModel.onAction(TransportHomeAction.UseCurrentLocation)
        } else {
            // Any other outcome, including an empty result map, is reported as a denial.
            viewModel.onAction(TransportHomeAction.LocationPermissionDenied)
        }
    }

    // This runs on every ON_RESUME, so returning from a selection screen opened by the navigator
    // pulls in the chosen result. The permission prompt is launched only when requestAutoLocation
    // returns true, and it asks for fine and coarse together so the user can grant approximate
    // location alone.
    LifecycleResumeEffect(Unit) {
        viewModel.refreshFromSelectResults()
        if (viewModel.requestAutoLocation()) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
        // Nothing needs undoing on pause, but the effect block must end with onPauseOrDispose.
        onPauseOrDispose {}
    }

    // Keyed on the ViewModel, so collection restarts only for a new instance, and it is cancelled
    // when this entry leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect(
            TransportHomeSideEffectCollector(
                context = context,
                navigator = navigator,
                viewModel = viewModel
            ),
        )
    }

    // Only the selected tab is composed. Switching tabs cancels the other tabs' side-effect
    // collectors, while their ViewModels stay in the surrounding ViewModelStoreOwner and are
    // reused on return.
    when (tab) {
        TravelTab.HOME -> TransportHomeScreen(
            uiState = uiState,
            onAction = viewModel::onAction,
            onTravelTabSelected = { tab = it },
        )
        // Each tab screen gets a callback that writes the same saveable tab state, so the screen
        // can switch tabs itself.
        TravelTab.TRIP -> TransportTripListEntry(
            onTabChange = { tab = it },
        )
        TravelTab.PROFILE -> TransportProfileEntry(
            navigator = navigator,
            onTabChange = { tab = it },
        )
    }
}

/**
 * 行程内联展示入口：行程 Tab 下原地显示行程列表页。
 *
 * 打开行程 → 行程详情（暂留占位）；再次预约 → 暂留占位。
 */
@Composable
private fun TransportTripListEntry(onTabChange: (TravelTab) -> Unit) {
    val context = LocalContext.current
    // Obtained from the same ViewModelStoreOwner as the home ViewModel and keyed by class, so the
    // trip list state survives switching away from this tab.
    val viewModel: TransportTripListViewModel = viewModel(
        factory = PlatformSdk.getTransportTripListViewModelFactory(),
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect(
            TransportTripListSideEffectCollector(
                context = context
            ),
        )
    }

    TransportTripListScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onTravelTabSelected = onTabChange
    )
}

/**
 * 个人中心内联展示入口：我的 Tab 下原地显示个人中心页。
 *
 * 我的地址 → 设置家庭地址页；安全中心 → 紧急联系人管理页；拨打电话 → 系统拨号页。
 */
@Composable
private fun TransportProfileEntry(
    navigator: TransportNavigator,
    onTabChange: (TravelTab) -> Unit
) {
    val context = LocalContext.current
    val viewModel: TransportProfileViewModel = viewModel(
        factory = PlatformSdk.getTransportProfileViewModelFactory(),
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(viewModel) {
        viewModel.sideEffect.collect(
            TransportProfileSideEffectCollector(
                context = context,
                navigator = navigator
            ),
        )
    }

    TransportProfileScreen(
        uiState = uiState,
        onAction = viewModel::onAction,
        onTravelTabSelected = onTabChange
    )
}

/**
 * 首页发起路线规划导航。
 *
 * 只有起终点都就位才真正发起规划。
 *
 * @param start 已选出发地，统一 [TransportLocation]。
 * @param end 已选目的地，统一 [TransportLocation]。
 * @param navigator 出行导航器。
 */
internal fun navigateToRoutePlanning(
    start: TransportLocation?,
    end: TransportLocation?,
    navigator: TransportNavigator,
) {
    // If either end is null the call does nothing, so a route planning event sent before both
    // points are chosen is dropped silently. cityCode is always passed empty.
    if (start != null && end != null) {
        navigator.openRoutePlanning(
            start = start,
            end = end,
            cityCode = "",
        )
    }
}
