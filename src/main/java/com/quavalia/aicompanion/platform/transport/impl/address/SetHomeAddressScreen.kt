/*
 * Draws the home-address setup screen as a stateless Compose UI. It reads everything from
 * SetHomeAddressUiState and reports user input as SetHomeAddressAction values through onAction;
 * only the back arrow goes straight to onNavigateBack. While loading, only the top bar and a
 * spinner appear. Otherwise a scrolling body holds the saved-address card, the address field, and
 * either keyword search results or a map-picker chip over a read-only map preview with a locate
 * button. A save button stays pinned below the body, and locating always passes a runtime
 * location-permission check first.
 */
package com.quavalia.aicompanion.platform.transport.impl.address

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.SolidColor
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
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TransportMarkerMap
import com.quavalia.aicompanion.platform.transport.impl.location.isCoordinateValid

/**
 * Holds no screen state of its own apart from the permission launcher, so every visible change
 * must come back through uiState after an action is dispatched.
 */
@Composable
fun SetHomeAddressScreen(
    uiState: SetHomeAddressUiState,
    onAction: (SetHomeAddressAction) -> Unit,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current

    // A key can be missing from the result map, and comparing with == true turns a missing or null
    // entry into false. Either permission alone is enough to locate. If both are refused,
    // LocationPermissionDenied is sent, and the state holder decides how to tell the user.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fineGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
        val coarseGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        if (fineGranted || coarseGranted) {
            onAction(SetHomeAddressAction.LocateCurrent)
        } else {
            onAction(SetHomeAddressAction.LocationPermissionDenied)
        }
    }

    // Requests location permission first if neither fine nor coarse access is granted
    val onLocateClick: () -> Unit = {
        val hasFine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasFine && !hasCoarse) {
            // The result of the permission dialog arrives in the launcher callback above, not
            // here. That is why LocateCurrent is dispatched from there once access is granted.
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        } else {
            // Permission is already held, so the dialog is skipped and locating starts at once.
            onAction(SetHomeAddressAction.LocateCurrent)
        }
    }

    // The top bar sits outside the loading branch, so the user can still navigate back while the
    // screen is loading.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(TransportColors.Background),
    ) {
        CommonScreenTopBar(
            title = "设置家庭地址",
            onBackClick = onNavigateBack,
        )

        if (uiState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                AppLoadingIndicator(
                    color = TransportColors.Primary,
                    size = 40.dp,
                    strokeWidth = 3.dp,
                )
            }
            // Leaves the Column content lambda early, so neither the scrolling body nor the save
            // button is composed while isLoading is true.
            return@Column
        }

        // weight(1f) gives the body all the height left over between the top bar and the bottom
        // column. This bounded height lets verticalScroll work and keeps the save button pinned at
        // the bottom.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 16.dp),
        ) {
            // Needs both the existing-address flag and a non-blank address. Because address is
            // also the text field's value, clearing the field hides this card. A blank name falls
            // back to a default label.
            if (uiState.hasExistingAddress && uiState.address.isNotBlank()) {
                CurrentAddressCard(
                    name = uiState.name.ifBlank { "家" },
                    address = uiState.address,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            Text(
                text = "设置家庭住址",
                color = TransportColors.TextDark,
                fontSize = 24.sp,
                fontWeight = FontWeight.Black,
            )
            Text(
                text = "为了方便叫车，请设置您的家庭地址",
                color = TransportColors.TextBrown,
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 6.dp, bottom = 18.dp),
            )

            // Uses the same condition as the card, so this label appears only when an existing
            // address is being replaced.
            if (uiState.hasExistingAddress && uiState.address.isNotBlank()) {
                Text(
                    text = "修改为新地址",
                    color = TransportColors.TextBrown,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                )
            }

            // The field is bound to uiState.address, and each keystroke is sent as UpdateAddress.
            // It therefore shows only what the state holder echoes back. The placeholder depends
            // on hasExistingAddress alone.
            AddressTextField(
                value = uiState.address,
                onValueChange = { onAction(SetHomeAddressAction.UpdateAddress(it)) },
                placeholder = if (uiState.hasExistingAddress) "输入新的家庭地址" else "请输入您的家庭地址",
                icon = R.drawable.ic_transport_home,
            )

            // When a search keyword is present, the results list takes the place of the whole
            // chip-and-map section. Picking a result sends OnMapPickResult, the same action a map
            // pick uses, so both paths share one handler.
            if (uiState.hasSearchKeyword) {
                Spacer(modifier = Modifier.height(16.dp))
                SearchResultsArea(
                    searching = uiState.isSearching,
                    results = uiState.searchResults,
                    onSelect = { location ->
                        onAction(SetHomeAddressAction.OnMapPickResult(location))
                    },
                )
            } else {
                Spacer(modifier = Modifier.height(18.dp))
                // The chips are laid out with a 12dp gap between them, though only one chip is
                // placed here now.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    ActionChip(
                        label = "在地图上选择",
                        iconRes = R.drawable.ic_transport_chose_map,
                        onClick = { onAction(SetHomeAddressAction.OpenMapPicker) },
                    )
                }

                Spacer(modifier = Modifier.height(18.dp))

                // isCoordinateValid decides whether a real map or placeholder text fills the
                // preview box.
                val coordinateValid = isCoordinateValid(uiState.latitude, uiState.longitude)
                // The aspect ratio is width over height. For example, a 320dp-wide box is about
                // 320 / 1.875 ≈ 171dp tall.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.875f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(TransportColors.MapPlaceholder),
                    contentAlignment = Alignment.Center,
                ) {
                    if (coordinateValid) {
                        // Gestures are off and onCenterChanged is null, so this map is only a
                        // preview. The location changes through the map picker, the locate button
                        // or a search result.
                        TransportMarkerMap(
                            latitude = uiState.latitude,
                            longitude = uiState.longitude,
                            title = uiState.address.ifBlank { "家庭地址" },
                            modifier = Modifier.fillMaxSize(),
                            iconRes = R.drawable.ic_transport_position,
                            enableGestures = false,
                            onCenterChanged = null,
                        )
                    } else {
                        Text(
                            text = "选择地址后将在此展示地图",
                            color = TransportColors.PlaceholderGray,
                            fontSize = 14.sp,
                        )
                    }

                    // Declared after the map, so it is drawn on top in the bottom-end corner. The
                    // shadow comes before the clip so it shows outside the circle. Clicks are
                    // turned off while isLocating is true, so repeated taps cannot send
                    // overlapping LocateCurrent requests.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 12.dp, bottom = 12.dp)
                                .shadow(4.dp, CircleShape)
                                .clip(CircleShape)
                                .background(TransportColors.CardBackground)
                                .size(40.dp)
                                .clickable(enabled = !uiState.isLocating, onClick = onLocateClick),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 35dp icon nearly fills the 40dp circle, leaving a small rim of card
                        // background.
                        Icon(
                            painter = painterResource(R.drawable.ic_transport_positioning),
                            contentDescription = "定位",
                            modifier = Modifier.size(35.dp),
                            tint = TransportColors.Primary,
                        )
                    }
                }
            }
        }

        // Lies outside the scrolling body, so the save button stays visible however long the
        // content is.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 12.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Saving needs a non-blank address and no save in progress. An address of only spaces
            // counts as blank and keeps the button gray and disabled.
            val canSave = uiState.address.isNotBlank() && !uiState.isSaving
            // fillMaxWidth followed by widthIn(max = 480.dp) caps the button on wide screens, and
            // the parent's horizontal alignment centers it. clickable comes before padding, so the
            // whole padded area responds to taps.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .widthIn(max = 480.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (canSave) TransportColors.Primary else TransportColors.RouteGray)
                        .clickable(enabled = canSave) { onAction(SetHomeAddressAction.Save) }
                        .padding(vertical = 17.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The label changes to the saving text only through isSaving. The colors follow
                // canSave, so during a save the button is gray and shows the saving label.
                Text(
                    text = if (uiState.isSaving) "保存中..." else "确认并保存地址",
                    color = if (canSave) TransportColors.OnPrimary else TransportColors.TextSub,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // A static footer line that does not depend on uiState.
            Text(
                text = "家乐轻松出行 · 助老服务",
                color = TransportColors.PlaceholderGray,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Chooses one of three states. If results are empty, it shows searching text or no-match text
 * depending on searching. Otherwise it lists the results. Non-empty results stay listed even while
 * searching is true, so earlier matches remain visible during a new search.
 */
@Composable
private fun SearchResultsArea(
    searching: Boolean,
    results: List<TransportLocation>,
    onSelect: (TransportLocation) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(TransportColors.CardBackground),
    ) {
        when {
            searching && results.isEmpty() -> {
                Text(
                    text = "正在搜索...",
                    color = TransportColors.PlaceholderGray,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                )
            }
            !searching && results.isEmpty() -> {
                Text(
                    text = "未找到匹配的地址",
                    color = TransportColors.PlaceholderGray,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                )
            }
            else -> {
                // A divider goes only before rows after the first one, so n results get n − 1
                // dividers; for example, 3 results get 2 lines.
                results.forEachIndexed { index, location ->
                    if (index > 0) {
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(0.5.dp)
                                    .background(TransportColors.RouteGray),
                        )
                    }
                    // Each row's click closes over its own location, so onSelect receives exactly
                    // the tapped entry.
                    SearchResultRow(location = location, onClick = { onSelect(location) })
                }
            }
        }
    }
}

/**
 * Draws one search hit as a tappable row with the name, an optional address line and a trailing
 * chevron.
 */
@Composable
private fun SearchResultRow(location: TransportLocation, onClick: () -> Unit) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text column take the width left after the chevron. Long names are
        // then cut off with an ellipsis instead of pushing the chevron off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = location.name,
                color = TransportColors.TextDark,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The second line is skipped when the address is blank or the same as the name, so the
            // same text is never shown twice.
            if (location.address.isNotBlank() && location.address != location.name) {
                Text(
                    text = location.address,
                    color = TransportColors.TextSub,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
        Text(
            text = "›",
            color = TransportColors.EnterIcon,
            fontSize = 24.sp,
        )
    }
}

/**
 * A two-line display of the stored name and address, with no interaction.
 */
@Composable
private fun CurrentAddressCard(name: String, address: String) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(TransportColors.LocationCardGray)
                .padding(14.dp),
    ) {
        Text(
            text = name,
            color = TransportColors.TextDark,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = address,
            color = TransportColors.TextSub,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/**
 * A single-line input that draws its own placeholder and an optional leading icon. It keeps no
 * text state of its own, so the caller must feed each change back through value.
 */
@Composable
private fun AddressTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    icon: Int? = null,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(TransportColors.CardBackground)
                .padding(horizontal = 14.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    tint = TransportColors.Primary,
                    modifier = Modifier.size(22.dp),
                )
            }
            Box(
                modifier =
                    Modifier
                        .padding(start = 10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The placeholder is drawn under the BasicTextField in the same Box, and both are
                // aligned top-start. It appears only when value is empty; a value of a single
                // space already hides it, even though the save button treats that value as blank.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = TransportColors.PlaceholderGray,
                        fontSize = 15.sp,
                    )
                }
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    textStyle =
                        TextStyle(
                            color = TransportColors.TextDark,
                            fontSize = 15.sp,
                        ),
                    singleLine = true,
                    cursorBrush = SolidColor(TransportColors.Primary),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * A full-width tappable bar with an icon and a label. clickable comes before padding, so the whole
 * padded area accepts taps.
 */
@Composable
private fun ActionChip(label: String, iconRes: Int, onClick: () -> Unit) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(TransportColors.PrimarySoft)
                .clickable(onClick = onClick)
                .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                tint = TransportColors.Primary,
                modifier = Modifier.size(22.dp),
            )
            Text(
                text = label,
                color = TransportColors.Primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}

/**
 * Shows the screen with a default-constructed state and no-op callbacks, so no actions or
 * navigation run in the preview.
 */
@Preview(showBackground = true)
@Composable
private fun SetHomeAddressScreenPreview() {
    // AppTheme supplies the theme that the design-system components such as the top bar expect.
    AppTheme {
        SetHomeAddressScreen(
            uiState = SetHomeAddressUiState(),
            onAction = {},
            onNavigateBack = {},
        )
    }
}
