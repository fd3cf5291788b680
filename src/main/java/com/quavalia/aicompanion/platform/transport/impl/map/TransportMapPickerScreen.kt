/*
 * Renders a map-based location picker whose position and address come entirely from state, while
 * every user input leaves as an action through onAction. On first entry it sends Initialize with
 * the optional starting coordinates. After that, each camera move reports the map centre as
 * OnCameraMoved. The locate button checks location permission, asks for it when neither level is
 * granted, and sends LocateCurrent once fine or coarse access exists. The bottom button sends
 * Confirm only while state.isConfirmEnabled is true.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TransportMarkerMap

/**
 * 地图选点页。
 *
 * - 入参：
 *   - state：MVI 状态，驱动中心坐标与地址展示
 *   - onAction：事件入口，摄像头移动 / 定位 / 确认
 *   - onNavigateBack：返回上一页
 *   - initLat / initLng：初始坐标，首次进入时随 [TransportMapPickerAction.Initialize] 下发
 * - 返回值：Composable 页面入口
 *
 * UI 分层（地图容器 + 顶部地址 + 定位按钮 + 底部确认）：
 *   1) 顶部栏，标题“选择位置”
 *   2) 地图容器占满剩余高度，地图中心图标指向选点
 *   3) 顶部地址卡（8dp 圆角 + 轻阴影，跟随相机中心更新）
 *   4) 右下角圆形定位按钮
 *   5) 底部全宽“确认”按钮
 *
 * 点击确认时发出 [TransportMapPickerAction.Confirm]。
 */
@Composable
fun TransportMapPickerScreen(
    state: TransportMapPickerUiState,
    onAction: (TransportMapPickerAction) -> Unit,
    onNavigateBack: () -> Unit,
    initLat: Double? = null,
    initLng: Double? = null
) {
    // Keyed on Unit, this runs once per entry into composition, not on recomposition, so a later
    // change to initLat or initLng sends no new Initialize; null coordinates are passed through
    // unchanged.
    LaunchedEffect(Unit) {
        onAction(TransportMapPickerAction.Initialize(latitude = initLat, longitude = initLng))
    }

    // Read during composition so the permission checks in requestLocateWithPermission can use it
    // later from a click callback.
    val context = LocalContext.current

    // The launcher must be registered during composition. Its callback receives a map from each
    // requested permission to whether it was granted.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fine = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
        // A missing key counts as not granted, because the comparison is with true.
        val coarse = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        // Either precision is enough to locate. If both are denied, nothing is sent and the screen
        // stays as it was.
        if (fine || coarse) {
            onAction(TransportMapPickerAction.LocateCurrent)
        }
    }

    // Local function that closes over context and permissionLauncher. Checking current grants
    // first means the system dialog appears only when neither location permission is held.
    fun requestLocateWithPermission() {
        val hasFinePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarsePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Example: only coarse granted gives false or true, which is true, so LocateCurrent is
        // sent at once without any prompt.
        if (hasFinePermission || hasCoarsePermission) {
            onAction(TransportMapPickerAction.LocateCurrent)
        } else {
            // Both permissions are requested together so the user may grant either precise or
            // approximate access. The callback above then decides whether to send LocateCurrent.
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    // The top bar and confirm button take their natural heights, and the map box with weight(1f)
    // fills whatever height remains between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.Background),
    ) {
        // -------- 1) 顶部栏 --------
        CommonScreenTopBar(
            title = "选择位置",
            titleColor = TransportColors.TextDark,
            containerColor = TransportColors.CardBackground,
            onBackClick = onNavigateBack
        )

        // -------- 2) 地图容器 + 浮层 --------
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Forms a loop: state coordinates position the map, gestures move the camera,
            // onCenterChanged reports the new centre as OnCameraMoved, and the resulting state
            // feeds back in here.
            TransportMarkerMap(
                latitude = state.latitude,
                longitude = state.longitude,
                title = "",
                modifier = Modifier.fillMaxSize(),
                enableGestures = true,
                onCenterChanged = { lat, lng ->
                    onAction(
                        TransportMapPickerAction.OnCameraMoved(
                            latitude = lat,
                            longitude = lng
                        )
                    )
                }
            )

            // 中心指示：通过 padding(bottom) 抬高图标，使其底部指向地图中心的选点。
            Icon(
                painter = painterResource(R.drawable.ic_transport_position),
                contentDescription = "选点位置",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = 32.dp)
                    .size(32.dp),
                tint = TransportColors.Primary
            )

            // 顶部地址卡（圆角 + 轻阴影，跟随相机中心更新）
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 24.dp, end = 24.dp, top = 16.dp)
                    .shadow(elevation = 2.dp, shape = RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .background(TransportColors.CardBackground)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                // The spinner shows only while resolving with no text yet. Example:
                // isResolvingAddress true and addressText "A" shows "A", so the previous address
                // stays visible during re-resolution instead of flickering to a spinner.
                if (state.isResolvingAddress && state.addressText.isBlank()) {
                    AppLoadingIndicator(
                        color = TransportColors.Primary,
                        size = 16.dp,
                        strokeWidth = 2.dp
                    )
                } else {
                    // A blank address that is not being resolved still shows the placeholder text,
                    // and long addresses are cut off after two lines.
                    Text(
                        text = state.addressText.ifBlank { "正在解析地址..." },
                        color = TransportColors.TextDark,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
            }

            // 右下角定位按钮（圆形 + icon）
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 12.dp, bottom = 12.dp)
                    .shadow(elevation = 4.dp, shape = CircleShape)
                    .clip(CircleShape)
                    .background(TransportColors.CardBackground)
                    .size(40.dp)
                    .clickable(
                        enabled = !state.isLocating,
                        onClick = { requestLocateWithPermission() }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The surrounding box ignores taps while state.isLocating is true, so repeated
                // taps cannot start a second permission request or locate action. The 35dp icon
                // nearly fills the 40dp circle.
                Icon(
                    painter = painterResource(R.drawable.ic_transport_positioning),
                    contentDescription = "定位",
                    modifier = Modifier.size(35.dp),
                    tint = TransportColors.Primary
                )
            }
        }

        // -------- 3) 底部确认按钮 --------
        val confirmEnabled = state.isConfirmEnabled
        // Modifier order matters here. The outer padding sits outside the tappable area. clip
        // comes before background so the colour is rounded. clickable comes before the inner 17dp
        // padding, so that padding is part of the touch target and ripple.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    if (confirmEnabled) TransportColors.Primary
                    else TransportColors.RouteGray
                )
                .clickable(
                    enabled = confirmEnabled,
                    onClick = { onAction(TransportMapPickerAction.Confirm) }
                )
                .padding(vertical = 17.dp),
            contentAlignment = Alignment.Center
        ) {
            // The text colour switches together with the background, so the disabled look depends
            // on the same confirmEnabled value that blocks the click.
            Text(
                text = "确认",
                color = if (confirmEnabled) TransportColors.OnPrimary else TransportColors.TextSub,
                fontSize = 19.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
