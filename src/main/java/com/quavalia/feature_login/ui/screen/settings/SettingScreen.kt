/*
 * Renders the account settings page as a scrollable column over a gradient: a profile header,
 * order shortcuts, a menu card, a logout button and a footer. SettingScreen collects the view
 * model's uiState flow and passes each snapshot, together with the navigation callbacks, to the
 * stateless SettingPage. Every child reads from that one snapshot and reports taps upward through
 * lambdas. Phone visibility is kept in the view model and flipped through togglePhoneVisible. The
 * only state held in the UI itself is whether the logout dialog is open.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.commom.ui.theme.BluePrivate
import com.quavalia.feature_login.R
import com.quavalia.feature_login.ui.components.common.SettingMenuItem
import com.quavalia.feature_login.ui.dialog.account.LogOutDialog
import com.quavalia.feature_login.ui.viewmodel.SettingUiState
import com.quavalia.feature_login.ui.viewmodel.SettingViewModel

/**
 * Shared horizontal margin for the header, cards, logout button and divider end, so their edges
 * line up.
 */
private val PageInset = 16.dp
private val PageBackground = Color(0xFFF5F6F8)
private val CardShape = RoundedCornerShape(16.dp)
private val TitleColor = Color(0xFF222222)
private val SecondaryTextColor = Color(0xFF1A1A1A)
private val DividerColor = Color(0xFFF0F0F0)
private val MallTitleColor = Color(0xFFE5453A)
private val MallTileColor = Color(0xFFFFF6E8)
private val TravelTitleColor = Color(0xFF3A7BFF)
private val TravelTileColor = Color(0xFFE8F4FF)
private val LogoutColor = Color(0xFFFF3B30)
private val FooterTextColor = Color(0xFF878787)
/**
 * Stops are fractions of the Box height: colours blend from 0 to 0.42, then stay flat at
 * PageBackground from 0.42 to 1, so the lower part of the page matches the plain background.
 */
private val PageBrush = Brush.verticalGradient(
    0f to Color(0xFFFFE6EE),
    0.18f to Color(0xFFE7F3FF),
    0.42f to PageBackground,
    1f to PageBackground
)

@Composable
fun SettingScreen(
    viewModel: SettingViewModel,
    onBackClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onTravelOrderClick: () -> Unit,
    onRoleManageClick: () -> Unit,
    onAccountManageClick: () -> Unit,
    onEnvSwitchClick: () -> Unit,
    onAddressClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onMallOrderClick: () -> Unit,
    onAgreementClick: (String) -> Unit
) {
    // Each new emission recomposes this function and hands the latest snapshot down; the method
    // reference routes the phone toggle straight to the view model.
    val state by viewModel.uiState.collectAsState()
    SettingPage(
        state = state,
        onBackClick = onBackClick,
        onTogglePhoneClick = viewModel::togglePhoneVisible,
        onEditProfileClick = onEditProfileClick,
        onMallOrderClick = onMallOrderClick,
        onTravelOrderClick = onTravelOrderClick,
        onRoleManageClick = onRoleManageClick,
        onAccountManageClick = onAccountManageClick,
        onEnvSwitchClick = onEnvSwitchClick,
        onAddressClick = onAddressClick,
        onFeedbackClick = onFeedbackClick,
        onAgreementClick = onAgreementClick
    )
}

/**
 * Holds no state except the dialog flag, which lets the preview below render it with a hand-built
 * SettingUiState and no view model.
 */
@Composable
private fun SettingPage(
    state: SettingUiState,
    onBackClick: () -> Unit,
    onTogglePhoneClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onMallOrderClick: () -> Unit,
    onTravelOrderClick: () -> Unit,
    onRoleManageClick: () -> Unit,
    onAccountManageClick: () -> Unit,
    onEnvSwitchClick: () -> Unit,
    onAddressClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onAgreementClick: (String) -> Unit,
) {
    // remember keeps the flag only across recompositions; because it is not rememberSaveable, a
    // configuration change resets it to false and closes the dialog.
    var showLogoutDialog by remember { mutableStateOf(false) }
    // The URLs are resolved here during composition because stringResource is composable and
    // cannot be called inside the plain click lambdas passed to the footer.
    val privacyUrl = stringResource(R.string.login_private_protocol_url)
    val userUrl = stringResource(R.string.login_user_protocol_url)

    Box(modifier = Modifier.fillMaxSize().background(PageBrush)) {
        // The scroll sits on this Column, not on the Box, so the content scrolls while the
        // gradient behind it stays fixed to the Box. The bottom padding is inside the scrolling
        // area, so it adds 24dp after the footer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 24.dp)
        ) {
            // A fixed 48dp gap above the header; no system inset is read here.
            Spacer(Modifier.height(48.dp))
            ProfileHeader(state, onTogglePhoneClick, onEditProfileClick)
            Spacer(Modifier.height(16.dp))
            OrderCard(onMallOrderClick, onTravelOrderClick)
            Spacer(Modifier.height(12.dp))
            MenuCard(
                state.showEnvSwitch,
                state.envName,
                onRoleManageClick,
                onAccountManageClick,
                onEnvSwitchClick,
                onAddressClick,
                onFeedbackClick
            )
            Spacer(Modifier.height(12.dp))
            // The card only raises the flag; the dialog itself is composed after the Box.
            LogoutCard(onClick = { showLogoutDialog = true })
            SettingFooter(
                versionName = state.versionName,
                supportEmail = state.supportEmail,
                onPrivacyClick = { onAgreementClick(privacyUrl) },
                onUserAgreementClick = { onAgreementClick(userUrl) }
            )
        }
    }

    // The dialog is composed outside the Box, after the page content, so it is drawn on top of it
    // whenever the flag is true.
    if (showLogoutDialog) {
        LogOutDialog(
            onCancel = { showLogoutDialog = false },
            onConfirm = { showLogoutDialog = false }
        )
    }
}

@Composable
private fun ProfileHeader(
    state: SettingUiState,
    onTogglePhoneClick: () -> Unit,
    onEditProfileClick: () -> Unit
) {
    // Laid out as avatar, text column, then button. The text column's weight(1f) takes the
    // leftover width, so a long nickname is cut to one line with an ellipsis instead of pushing
    // the edit button off screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PageInset, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ProfileAvatar(state.avatarUrl)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = state.displayNickname,
                color = TitleColor,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(4.dp))
            PhoneRow(state = state, onTogglePhoneClick = onTogglePhoneClick)
        }
        EditProfileButton(onEditProfileClick)
    }
}

@Composable
private fun PhoneRow(state: SettingUiState, onTogglePhoneClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = state.displayPhone,
            color = SecondaryTextColor,
            fontSize = 13.sp
        )
        // The check uses the raw state.phone, not displayPhone. When no phone is stored, the
        // formatted text is still shown but the toggle button is left out.
        if (state.phone.isNotBlank()) {
            Spacer(Modifier.width(4.dp))
            PhoneVisibilityButton(
                phoneVisible = state.phoneVisible,
                onClick = onTogglePhoneClick
            )
        }
    }
}

@Composable
private fun PhoneVisibilityButton(phoneVisible: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon shows the action a tap will take. While the number is visible it shows the
        // crossed-out eye and the description "hide phone number"; otherwise it shows the plain
        // eye and "show phone number".
        Icon(
            imageVector = if (phoneVisible) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
            contentDescription = if (phoneVisible) "隐藏手机号" else "显示手机号",
            modifier = Modifier.size(16.dp),
            tint = SecondaryTextColor
        )
    }
}

@Composable
private fun ProfileAvatar(avatarUrl: String?) {
    Box(
        modifier = Modifier
            .size(62.dp)
            .clip(CircleShape)
            .background(Color(0xFFF2F3F5)),
        contentAlignment = Alignment.Center
    ) {
        // A null, empty or blank URL skips the image load altogether. The loading and error slots
        // reuse the same placeholder, so a failed load looks identical to having no avatar.
        if (!avatarUrl.isNullOrBlank()) {
            SubcomposeAsyncImage(
                model = avatarUrl,
                contentDescription = "头像",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = { AvatarPlaceholder() },
                error = { AvatarPlaceholder() }
            )
        } else {
            AvatarPlaceholder()
        }
    }
}

@Composable
private fun AvatarPlaceholder() {
    // Fills the 62dp clipped circle so the 32dp icon is centred inside it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(
            imageVector = Icons.Outlined.Person,
            contentDescription = "头像",
            modifier = Modifier.size(32.dp),
            tint = Color(0xFFB0B4BA)
        )
    }
}

@Composable
private fun EditProfileButton(onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    // Modifier order matters here. clip, background and border share one shape so the fill and
    // outline match, and clickable comes before padding so the whole padded pill responds to taps.
    Row(
        modifier = Modifier
            .clip(shape)
            .background(Color.White)
            .border(0.5.dp, Color(0xFFE6E6E6), shape)
            .noRippleClickable(onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Outlined.Edit,
            null,
            modifier = Modifier.size(14.dp),
            tint = TitleColor
        )
        Spacer(Modifier.width(4.dp))
        Text("编辑资料", color = TitleColor, fontSize = 15.sp)
    }
}

@Composable
private fun OrderCard(
    onMallOrderClick: () -> Unit,
    onTravelOrderClick: () -> Unit
) {
    // whiteCard adds the page margin outside the card; the 14dp padding that follows is inner
    // spacing inside the white area.
    Column(
        modifier = Modifier
            .whiteCard()
            .padding(14.dp)
    ) {
        Text(
            text = "我的订单",
            color = TitleColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both tiles take weight(1f), so they split the row width equally after the 10dp gap.
            OrderTile(
                title = "商城订单",
                titleColor = MallTitleColor,
                tileColor = MallTileColor,
                iconRes = R.drawable.setting_icon_shop_order,
                onClick = onMallOrderClick,
                modifier = Modifier.weight(1f)
            )
            OrderTile(
                title = "出行订单",
                titleColor = TravelTitleColor,
                tileColor = TravelTileColor,
                iconRes = R.drawable.setting_icon_car_order,
                onClick = onTravelOrderClick,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun OrderTile(
    title: String,
    titleColor: Color,
    tileColor: Color,
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the weight from OrderCard is applied before the fixed
    // 72dp height and the tile's own styling.
    Row(
        modifier = modifier
            .height(72.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(tileColor)
            .noRippleClickable(onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = titleColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "去查看 >",
                color = SecondaryTextColor,
                fontSize = 13.sp
            )
        }
        // Color.Unspecified turns tinting off, so the drawable keeps its own colours.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(36.dp)
        )
    }
}

@Composable
private fun MenuCard(
    showEnvSwitch: Boolean,
    envName: String,
    onRoleManageClick: () -> Unit,
    onAccountManageClick: () -> Unit,
    onEnvSwitchClick: () -> Unit,
    onAddressClick: () -> Unit,
    onFeedbackClick: () -> Unit
) {
    // Theme colours are read from the composition local here and passed to SettingMenuItem as a
    // parameter.
    val colors = LocalQuavaLiaColors.current
    // The entry list and its lambdas are built again on every recomposition of MenuCard; nothing
    // is remembered.
    val menuItems = buildMenuEntries(
        showEnvSwitch = showEnvSwitch,
        envName = envName,
        onRoleManageClick = onRoleManageClick,
        onAccountManageClick = onAccountManageClick,
        onEnvSwitchClick = onEnvSwitchClick,
        onAddressClick = onAddressClick,
        onFeedbackClick = onFeedbackClick
    )

    Column(modifier = Modifier.whiteCard()) {
        // A divider goes before every item except the first, so n items get n−1 dividers; with the
        // environment entry shown there are 5 items and 4 dividers.
        menuItems.forEachIndexed { index, item ->
            if (index > 0) MenuDivider()
            SettingMenuItem(
                colors = colors,
                title = item.title,
                vector = item.icon,
                subtitle = item.content,
                onClick = item.onClick
            )
        }
    }
}

/**
 * Entries always appear in the same order: role management, account management, delivery address,
 * online feedback, then the environment entry last, and only when showEnvSwitch is true. envName
 * is put into the title, so "测试" gives "当前环境【测试】". Only that entry sets content, which becomes the
 * subtitle; the other entries leave it at its default.
 */
private fun buildMenuEntries(
    showEnvSwitch: Boolean,
    envName: String,
    onRoleManageClick: () -> Unit,
    onAccountManageClick: () -> Unit,
    onEnvSwitchClick: () -> Unit,
    onAddressClick: () -> Unit,
    onFeedbackClick: () -> Unit,
): List<MineMenuEntry> = buildList {
    add(MineMenuEntry("角色管理", Icons.Outlined.Face, onClick = onRoleManageClick))
    add(MineMenuEntry("账号管理", Icons.Outlined.AccountCircle, onClick = onAccountManageClick))
    add(MineMenuEntry("收货地址", Icons.Outlined.LocationOn, onClick = onAddressClick))
    add(MineMenuEntry("在线反馈", Icons.Outlined.ChatBubbleOutline, onClick = onFeedbackClick))

    if (showEnvSwitch) {
        add(
            MineMenuEntry(
                title = "当前环境【$envName】",
                icon = Icons.Outlined.Settings,
                content = "点击切换环境",
                onClick = onEnvSwitchClick
            )
        )
    }
}

@Composable
private fun MenuDivider() {
    // The start inset is a fixed 50dp, while the end inset reuses PageInset.
    HorizontalDivider(
        modifier = Modifier.padding(start = 50.dp, end = PageInset),
        thickness = 0.5.dp,
        color = DividerColor
    )
}

@Composable
private fun LogoutCard(onClick: () -> Unit) {
    // Padding comes before fillMaxWidth and clip, so the 16dp margin lies outside the rounded
    // white area and is not part of the tap target.
    Box(
        modifier = Modifier
            .padding(horizontal = PageInset)
            .fillMaxWidth()
            .height(52.dp)
            .clip(CardShape)
            .background(Color.White)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "退出登录",
            color = LogoutColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
private fun SettingFooter(
    versionName: String,
    supportEmail: String,
    onPrivacyClick: () -> Unit,
    onUserAgreementClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The version is wrapped in full-width parentheses; an empty versionName produces "版本（）".
        // The support line below follows the same pattern with supportEmail.
        FooterText("版本（$versionName）")
        Spacer(Modifier.height(8.dp))
        // The two links sit side by side with no spacer, so any gap between them comes from the
        // string resources themselves.
        Row(verticalAlignment = Alignment.Top) {
            FooterLink(
                stringResource(R.string.login_private_protocol),
                onPrivacyClick
            )
            FooterLink(
                stringResource(R.string.login_user_protocol),
                onUserAgreementClick
            )
        }
        Spacer(Modifier.height(8.dp))
        FooterText("客服：$supportEmail")
    }
}

@Composable
private fun FooterText(text: String) {
    Text(
        text = text,
        color = FooterTextColor,
        fontSize = 13.sp
    )
}

@Composable
private fun FooterLink(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier.noRippleClickable(onClick),
        color = BluePrivate,
        fontSize = 13.sp
    )
}

/**
 * Padding is applied before clip and background, so the horizontal margin stays transparent and
 * only the inner area is white and rounded. Callers add any inner padding after calling this.
 */
private fun Modifier.whiteCard() = this
    .padding(horizontal = PageInset)
    .fillMaxWidth()
    .clip(CardShape)
    .background(Color.White)

@Composable
private fun Modifier.noRippleClickable(onClick: () -> Unit) = clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    onClick = onClick
)

/**
 * The sample state has a non-blank phone, so the visibility toggle appears. showEnvSwitch is true,
 * so the menu shows all five entries, with "测试" in the environment title. All callbacks are
 * no-ops.
 */
@Preview(showBackground = true)
@Composable
private fun SettingPagePreview() {
    SettingPage(
        state = SettingUiState(
            nickname = "用户12345678",
            phone = "13000000000",
            versionName = "1.0.0",
            showEnvSwitch = true,
            envName = "测试"
        ),
        onBackClick = {},
        onTogglePhoneClick = {},
        onEditProfileClick = {},
        onMallOrderClick = {},
        onTravelOrderClick = {},
        onRoleManageClick = {},
        onAccountManageClick = {},
        onEnvSwitchClick = {},
        onAddressClick = {},
        onFeedbackClick = {},
        onAgreementClick = {},
    )
}
