/*
 * Draws the transport profile screen from a nickname and phone held in the ui state. It shows a
 * centered user header, a card with three menu rows, a footer caption, and the travel tab bar
 * pinned to the bottom with the profile tab active. Two menu rows send actions straight to
 * onAction. The third only sets a local dialog flag, and the call action reaches onAction only
 * when that dialog is confirmed. Tab clicks go out unchanged through onTravelTabSelected.
 */
package com.quavalia.aicompanion.platform.transport.impl.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTab
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTabBar

/**
 * Two top gaps summed to 54.dp, applied after the status bar inset so the content starts that far
 * below the system bar instead of under it.
 */
private val TopContentOffset = 24.dp + 30.dp

/**
 * The only state kept here is the dialog flag; every user intent leaves through the two callbacks,
 * so the caller decides what navigation or calling actually happens.
 */
@Composable
fun TransportProfileScreen(
    uiState: TransportProfileUiState,
    onAction: (TransportProfileAction) -> Unit,
    onTravelTabSelected: (TravelTab) -> Unit,
) {
    // Held with remember, so it survives recomposition but is not part of uiState and resets when
    // the screen leaves the composition; confirming, cancelling and dismissing each set it back to
    // false.
    var showCallDialog by remember { mutableStateOf(false) }

    // The Box lets the tab bar overlay the column; being declared after the column, it is drawn on
    // top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.ProfileBackground)
    ) {
        // The 80.dp bottom padding keeps the footer clear of the overlaid tab bar; if the bar is
        // made taller, this value has to grow with it or the footer ends up hidden beneath it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(top = TopContentOffset)
                .padding(bottom = 80.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ProfileUserSection(
                nickname = uiState.nickname,
                phone = uiState.phone,
            )

            // Home and safety rows emit their actions immediately with no confirmation step,
            // unlike the third row.
            ProfileMenuCard(
                onHome = { onAction(TransportProfileAction.GoToHomeAddress) },
                onSafety = { onAction(TransportProfileAction.GoToSafetyCenter) },
                onKefu = { showCallDialog = true },
            )

            ProfileFooter()
        }

        // activeTab is fixed to PROFILE on this screen; the clicked tab is passed to the caller as
        // is.
        TravelTabBar(
            activeTab = TravelTab.PROFILE,
            onTabClick = onTravelTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // AlertDialog opens in its own window, so placing it after the Box does not affect the
    // screen's layout.
    if (showCallDialog) {
        // Confirm closes the dialog first and then emits CallCustomerService, so the action fires
        // once per confirmation; cancelling, tapping outside or pressing back emits nothing.
        AlertDialog(
            onDismissRequest = { showCallDialog = false },
            title = { Text("拨打客服") },
            text = { Text("400-000-0000") },
            confirmButton = {
                Button(onClick = {
                    showCallDialog = false
                    onAction(TransportProfileAction.CallCustomerService)
                }) {
                    Text("立即拨打")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCallDialog = false }) {
                    Text("取消")
                }
            },
        )
    }
}

/**
 * Both strings are shown exactly as given, so any masking of the phone has to happen before it
 * reaches uiState, as the preview's sample value does.
 */
@Composable
private fun ProfileUserSection(
    nickname: String,
    phone: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Modifier order matters here: the shadow comes before clip so it falls outside the
        // circle, the gradient fills the clipped 80.dp circle from left to right, and the 4.dp
        // border is painted on top inside that size.
        Box(
            modifier = Modifier
                .size(80.dp)
                .shadow(
                    elevation = 6.dp,
                    shape = CircleShape,
                    ambientColor = TransportColors.ProfileAvatarShadow,
                )
                .clip(CircleShape)
                .background(
                    Brush.horizontalGradient(
                        listOf(TransportColors.Primary, TransportColors.PrimaryBright)
                    )
                )
                .border(width = 4.dp, color = TransportColors.ProfileAvatarBorder, shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Avatar shows the first character of the nickname, or a placeholder when it is empty
            Text(
                text = nickname.firstOrNull()?.toString() ?: "未",
                color = TransportColors.OnPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }

        // An empty nickname still lays out this Text with its top padding, while the avatar falls
        // back to its placeholder character.
        Text(
            text = nickname,
            modifier = Modifier.padding(top = 5.dp),
            color = TransportColors.TextDark,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black,
        )
        Text(
            text = phone,
            modifier = Modifier.padding(top = 4.dp),
            color = TransportColors.TextBrownSub,
            fontSize = 14.sp,
        )
    }
}

/**
 * Shadow, clip, background and then inner padding, in that order, make the shadow follow the 16.dp
 * rounded outline and keep the 14.dp by 8.dp padding inside the card's background.
 */
@Composable
private fun ProfileMenuCard(
    onHome: () -> Unit,
    onSafety: () -> Unit,
    onKefu: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = TransportColors.ProfileCardShadow,
            )
            .clip(RoundedCornerShape(16.dp))
            .background(TransportColors.CardBackground)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProfileMenuItem(
            vector = ImageVector.vectorResource(R.drawable.ic_transport_home),
            title = "家庭地址",
            subtitle = "设置回家快捷地址",
            onClick = onHome,
        )
        ProfileMenuItem(
            vector = ImageVector.vectorResource(R.drawable.ic_transport_concat),
            title = "紧急联系人",
            subtitle = "守护您的出行安全",
            onClick = onSafety,
        )
        // Only this last row passes showDivider = false, so no line is drawn below the final item;
        // the first two keep the default.
        ProfileMenuItem(
            vector = ImageVector.vectorResource(R.drawable.ic_transport_kefu),
            title = "客服中心",
            subtitle = "遇到困难随时找我",
            onClick = onKefu,
            showDivider = false,
        )
    }
}

/**
 * Draws one tappable row with an optional divider under it; the divider sits outside the clickable
 * Row, so tapping it does nothing.
 */
@Composable
private fun ProfileMenuItem(
    vector: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    showDivider: Boolean = true,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clickable comes before padding, so the 12.dp vertical padding is part of the touch
        // target and the ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(TransportColors.ProfileIconBackground),
                contentAlignment = Alignment.Center,
            ) {
                // The title doubles as the icon's content description, so accessibility services
                // read the row title for the image.
                Image(
                    imageVector = vector,
                    contentDescription = title,
                    modifier = Modifier.size(30.dp),
                )
            }

            // weight(1f) gives the text column all width left after the 40.dp icon and the arrow,
            // which pushes the arrow to the row's end; long titles wrap inside that space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color = TransportColors.TextDark,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = subtitle,
                    color = TransportColors.TextBrownSub,
                    fontSize = 14.sp,
                )
            }

            Text(
                text = "›",
                color = TransportColors.TextLightGray,
                fontSize = 20.sp,
            )
        }

        // A 0.5.dp hairline across the card's inner width, separating this row from the next.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(TransportColors.ProfileDivider)
            )
        }
    }
}

/**
 * Draws a static caption centered between two 30.dp by 0.5.dp lines; it takes no inputs.
 */
@Composable
private fun ProfileFooter() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(width = 30.dp, height = 0.5.dp)
                .background(TransportColors.ProfileFooterLine)
        )
        Text(
            text = "服务由曹操出行支持",
            modifier = Modifier.padding(horizontal = 10.dp),
            color = TransportColors.TextBrownSub,
            fontSize = 14.sp,
        )
        Box(
            modifier = Modifier
                .size(width = 30.dp, height = 0.5.dp)
                .background(TransportColors.ProfileFooterLine)
        )
    }
}

/**
 * Sample nickname and masked phone for the preview; both callbacks are no-ops, so taps and the
 * dialog's confirm do nothing there.
 */
@Preview
@Composable
private fun TransportProfileScreenPreview() {
    AppTheme {
        TransportProfileScreen(
            uiState = TransportProfileUiState(
                nickname = "小明",
                phone = "138****0000",
            ),
            onAction = {},
            onTravelTabSelected = {},
        )
    }
}
