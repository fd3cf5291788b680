/*
 * Compose screen for picking the origin or destination of a ride. The public composable renders a
 * TransportSelectLocationUiState and sends user choices upward as TransportSelectLocationAction
 * values through onAction. It keeps no screen state of its own apart from the permission launcher.
 * The mode picks the headings and the search placeholder. A non-blank keyword replaces the lower
 * panel with search results. Otherwise ORIGIN shows a current-location card and DESTINATION shows
 * home and hospital shortcuts. Location permission is checked before UseCurrentLocation is sent
 * and is requested when it is missing.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * 预约地点选择页面。
 *
 * @param title 页面标题。
 * @param onBack 返回事件。
 */
@Composable
fun TransportSelectLocationScreen(
    title: String,
    uiState: TransportSelectLocationUiState,
    onAction: (TransportSelectLocationAction) -> Unit,
    onBack: () -> Unit,
) {
    // The context is captured here so that the click lambda and the launched effect below can
    // check permissions without reading the composition local again.
    val context = LocalContext.current
    // Asks for fine and coarse location together, and either grant is enough. For example, if the
    // user allows only approximate location, the fine entry is false and the coarse entry is true,
    // so UseCurrentLocation is still sent. A key missing from the result map fails the == true
    // test and counts as not granted.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permissions ->
            val granted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
            if (granted) {
                onAction(TransportSelectLocationAction.UseCurrentLocation)
            } else {
                onAction(TransportSelectLocationAction.LocationPermissionDenied)
            }
        },
    )

    // Used as the click handler of the current-location card. It checks permission again at tap
    // time because the grant can change while the screen is open. When permission is already held,
    // no system dialog is shown.
    val requestUseCurrentLocation = {
        val hasFineLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarseLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        if (hasFineLocation || hasCoarseLocation) {
            onAction(TransportSelectLocationAction.UseCurrentLocation)
        } else {
            // The answer arrives in the launcher's onResult above, which sends either
            // UseCurrentLocation or LocationPermissionDenied.
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }

    // Keyed on Unit, so this runs once when the screen enters composition and not again when
    // uiState changes. It sees uiState as it was at that moment. Without permission it does
    // nothing, so the user is only prompted after tapping the card.
    LaunchedEffect(Unit) {
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        // All three conditions must hold. DESTINATION mode never refreshes, and a location already
        // present is not fetched again.
        if (uiState.mode == TransportSelectMode.ORIGIN && uiState.currentLocation == null && hasPermission) {
            onAction(TransportSelectLocationAction.RefreshCurrentLocation)
        }
    }

    // Stacks the top bar, the headings, the search box and a panel that fills the remaining
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.BackgroundGray),
    ) {
        CommonScreenTopBar(
            title = title,
            titleColor = TransportColors.TextDark,
            containerColor = TransportColors.CardBackground,
            onBackClick = onBack,
        )

        Column(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 20.dp,
                end = 20.dp,
                bottom = 12.dp,
            ),
        ) {
            Text(
                text = if (uiState.mode == TransportSelectMode.ORIGIN) "您从哪里出发" else "您要去哪里",
                color = TransportColors.TextDark,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = if (uiState.mode == TransportSelectMode.ORIGIN) "准确的起点能让司机更快接到您" else "输入您要去的地方",
                modifier = Modifier.padding(top = 6.dp),
                color = TransportColors.SubtitleGray,
                fontSize = 13.sp,
            )
        }

        // The field is controlled: it shows only uiState.keyword. If the handler of UpdateKeyword
        // does not write the new text back into the state, typing appears to do nothing.
        SearchBox(
            keyword = uiState.keyword,
            placeholder = if (uiState.mode == TransportSelectMode.ORIGIN) "搜索地址" else "搜索目的地",
            onKeywordChange = { onAction(TransportSelectLocationAction.UpdateKeyword(it)) },
        )

        Box(modifier = Modifier.fillMaxSize()) {
            // isNotBlank treats a keyword made only of spaces as empty. For example, "  " still
            // shows the shortcut panels instead of search results.
            if (uiState.keyword.isNotBlank()) {
                // The chosen search result goes upward as SelectPlace.
                PoiSearchResultsPanel(uiState = uiState) { selected ->
                    onAction(TransportSelectLocationAction.SelectPlace(selected))
                }
            } else when (uiState.mode) {
                TransportSelectMode.ORIGIN -> CurrentLocationPanel(
                    uiState = uiState,
                    onClick = requestUseCurrentLocation,
                )
                TransportSelectMode.DESTINATION -> QuickDestinationPanel(
                    uiState = uiState,
                    onAction = onAction,
                )
            }
        }
    }
}

/**
 * POI 搜索结果区域。
 *
 * 搜索框输入不为空时显示，选中的地点透传给上层。
 */
@Composable
private fun PoiSearchResultsPanel(
    uiState: TransportSelectLocationUiState,
    onSelect: (TransportLocation) -> Unit,
) {
    // Branches are checked in order: loading beats error, and error beats an empty list. For
    // example, isSearching true with searchError also set shows only the loading text.
    when {
        uiState.isSearching -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Text(
                text = "正在搜索地点...",
                modifier = Modifier.padding(top = 24.dp),
                color = TransportColors.SubtitleGray,
                fontSize = 14.sp,
            )
        }
        uiState.searchError != null -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Text(
                text = uiState.searchError,
                modifier = Modifier.padding(top = 24.dp),
                color = TransportColors.Error,
                fontSize = 14.sp,
            )
        }
        // Reached only when the search is neither running nor failed, so an empty list here means
        // no place matched.
        uiState.searchResults.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Text(
                text = "未找到相关地点，请尝试更换关键词",
                modifier = Modifier.padding(top = 24.dp),
                color = TransportColors.SubtitleGray,
                fontSize = 14.sp,
            )
        }
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each row key joins latitude, longitude and name. For example, 31.2, 121.5 and "A"
            // give "31.2_121.5_A". This lets rows keep their identity when the result list
            // changes.
            items(
                items = uiState.searchResults,
                key = { "${it.latitude}_${it.longitude}_${it.name}" },
            ) { location ->
                PoiSearchResultRow(
                    location = location,
                    onClick = { onSelect(location) },
                )
            }
        }
    }
}

/**
 * POI 搜索结果单行。
 *
 * 每一行展示名称和地址，点击后回传该地点。
 */
@Composable
private fun PoiSearchResultRow(
    location: TransportLocation,
    onClick: () -> Unit,
) {
    // clickable comes before the inner padding, so the whole padded row is the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(TransportColors.CardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        // The name is kept to one line and the address to two, so long entries do not stretch a
        // row.
        Text(
            text = location.name,
            color = TransportColors.TextDark,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A blank address leaves out the second line completely rather than showing an empty gap.
        if (location.address.isNotBlank()) {
            Text(
                text = location.address,
                modifier = Modifier.padding(top = 4.dp),
                color = TransportColors.TextGray,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Preview of ORIGIN mode with demo data for the current location and an empty keyword, so the
 * current-location card is shown.
 */
@Preview(name = "起点选择")
@Composable
private fun TransportSelectOriginScreenPreview() {
    AppTheme {
        TransportSelectLocationUiState(
            mode = TransportSelectMode.ORIGIN,
            currentLocation = TransportDemoData.currentLocation,
        ).also {
            TransportSelectLocationScreen(
                title = "出发地址",
                uiState = it,
                onAction = {},
                onBack = {},
            )
        }
    }
}

/**
 * Preview of DESTINATION mode. The current location is set but not shown here; the shortcut panel
 * is displayed instead.
 */
@Preview(name = "终点选择")
@Composable
private fun TransportSelectDestinationScreenPreview() {
    AppTheme {
        TransportSelectLocationUiState(
            mode = TransportSelectMode.DESTINATION,
            currentLocation = TransportDemoData.currentLocation,
        ).also {
            TransportSelectLocationScreen(
                title = "约车目标",
                uiState = it,
                onAction = {},
                onBack = {},
            )
        }
    }
}
/**
 * Stateless search field. The text and the placeholder come from the caller, and each edit is
 * passed straight to onKeywordChange.
 */
@Composable
private fun SearchBox(
    keyword: String,
    placeholder: String,
    onKeywordChange: (String) -> Unit,
) {
    // Modifier order matters here. The first padding acts as an outer margin, the clip and
    // background draw the rounded pill, and the second padding insets the content inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(TransportColors.SearchBoxBackground)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_transport_search),
            contentDescription = "搜索",
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) lets the text field take all the width left after the icon and the spacer.
        BasicTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(
                color = TransportColors.TextDark,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            ),
            singleLine = true,
            decorationBox = { innerTextField ->
                if (keyword.isEmpty()) {
                    // The placeholder shows only while the keyword is empty; a single space hides
                    // it. innerTextField is drawn after it, so the cursor sits over the
                    // placeholder.
                    Text(
                        text = placeholder,
                        color = TransportColors.PlaceholderGray,
                        fontSize = 15.sp,
                    )
                }
                innerTextField()
            },
        )
    }
}

/**
 * ORIGIN panel. It shows the current address text from the state and a card that starts the
 * permission-checked current-location request.
 */
@Composable
private fun CurrentLocationPanel(
    uiState: TransportSelectLocationUiState,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        Text(
            text = "当前位置",
            color = TransportColors.TextBrown,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        // Shows currentLocationText from the state as it is, up to two lines with an ellipsis.
        Text(
            text = uiState.currentLocationText,
            color = TransportColors.TextDark,
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )

        // clip comes before clickable, so the touch ripple follows the rounded 18dp corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(TransportColors.LocationCardGray)
                .clickable(onClick = onClick)
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(TransportColors.Primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_transport_positioning_white),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                    )
                }
                Spacer(modifier = Modifier.width(14.dp))
                Column {
                    Text(
                        text = "使用当前位置",
                        color = TransportColors.TextDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The subtitle switches to a loading message while isLocationLoading is true.
                    // The card itself stays clickable during loading.
                    Text(
                        text = if (uiState.isLocationLoading) "定位中..." else "点击使用当前位置叫车",
                        modifier = Modifier.padding(top = 2.dp),
                        color = TransportColors.SubtitleGray,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/**
 * DESTINATION panel with fixed shortcuts. Their subtitles come from the state, and each sends its
 * own action rather than a SelectPlace with a location.
 */
@Composable
private fun QuickDestinationPanel(
    uiState: TransportSelectLocationUiState,
    onAction: (TransportSelectLocationAction) -> Unit,
) {
    Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        // The subtitle is homeQuickAddress, and a tap sends SelectHome.
        QuickDestinationRow(
            iconRes = R.drawable.ic_transport_home_icon_2,
            label = "回家",
            address = uiState.homeQuickAddress,
            onClick = { onAction(TransportSelectLocationAction.SelectHome) },
        )
        // The subtitle is hospitalQuickName, and a tap sends SelectHospital.
        QuickDestinationRow(
            iconRes = R.drawable.ic_transport_hospital_icon_2,
            label = "去医院",
            address = uiState.hospitalQuickName,
            onClick = { onAction(TransportSelectLocationAction.SelectHospital) },
        )

        Text(
            text = "选择您常去的地点",
            modifier = Modifier.padding(top = 24.dp),
            color = TransportColors.PlaceholderGray,
            fontSize = 13.sp,
        )
    }
}

/**
 * One shortcut card: an icon, a label over a one-line address, and a trailing chevron.
 */
@Composable
private fun QuickDestinationRow(
    iconRes: Int,
    label: String,
    address: String,
    onClick: () -> Unit,
) {
    // Inside the clip, the whole rounded card is clickable. The bottom padding comes first, so the
    // 14dp gap between cards stays outside the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(TransportColors.CardBackground)
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(14.dp)),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(14.dp))
        // weight(1f) takes the free width so the chevron stays at the right edge, and long
        // addresses are cut with an ellipsis instead of pushing it off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = label,
                color = TransportColors.TextDark,
                fontSize = 17.sp,
                fontWeight = FontWeight.Black,
            )
            Text(
                text = address,
                modifier = Modifier.padding(top = 2.dp),
                color = TransportColors.TextGray,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // A text glyph serves as the chevron instead of an image resource.
        Text(
            text = "›",
            color = TransportColors.EnterIcon,
            fontSize = 30.sp,
        )
    }
}
