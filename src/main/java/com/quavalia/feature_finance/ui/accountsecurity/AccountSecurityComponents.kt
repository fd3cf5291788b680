/*
 * Shared Compose building blocks for the finance feature's account-security and identity screens.
 * Screens pass in UI models such as IdentityStatusUi and AuthStatusCardUi along with plain
 * callbacks, and these functions hand the callbacks straight to clickable modifiers or to
 * FinanceNavbar. The public phone and identity rows both go through one private list-item layout,
 * which decides from its parameters whether the row is tappable and whether it shows a status dot,
 * a chevron or a divider. Status enums map through exhaustive when blocks onto one shared
 * success/warning/danger palette held in file-level color constants. Apart from one remembered
 * interaction source in the overlay, nothing here holds state.
 */
package com.quavalia.feature_finance.ui.accountsecurity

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.data.AuthStatusCardUi
import com.quavalia.feature_finance.data.AuthStatusIconType
import com.quavalia.feature_finance.data.IdentityStatusDot
import com.quavalia.feature_finance.data.IdentityStatusUi
import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

/**
 * Page background color. It and AccountSecurityPrimaryBlue are the only colors visible outside
 * this file; every other palette entry is private to these components.
 */
val AccountSecurityPageBg = Color(0xFFF8F9FA)
private val AccountSecurityCardBg = Color(0xFFFFFFFF)
private val AccountSecurityTextMain = Color(0xFF1F2937)
private val AccountSecurityTextSub = Color(0xFF6B7280)
private val AccountSecurityTextHint = Color(0xFF9CA3AF)
private val AccountSecurityDivider = Color(0xFFF3F4F6)
private val AccountSecurityPrimary = Color(0xFF3B75F3)
/**
 * Public alias for the private primary color, so other files can use the same value under this
 * name.
 */
val AccountSecurityPrimaryBlue = AccountSecurityPrimary
/**
 * StatusDot and AuthStatusCard both read these three status colors, so changing one recolors both
 * components at once.
 */
private val AccountSecuritySuccess = Color(0xFF2B8A3E)
private val AccountSecurityWarning = Color(0xFFFD7E14)
private val AccountSecurityDanger = Color(0xFFC92A2A)
/**
 * Black at 45% alpha, drawn across the full screen by AccountSecurityOverlay behind its content.
 */
private val AccountSecurityScrim = Color.Black.copy(alpha = 0.45f)

@Composable
fun AccountSecurityNavbar(
    title: String,
    onBack: () -> Unit,
) {
    // Wraps the shared FinanceNavbar with a fixed white background and a fixed dark title color,
    // so callers only supply the title and the back action.
    FinanceNavbar(
        title = title,
        onBack = onBack,
        backgroundColor = Color.White,
        textColor = Color(0xFF1A1A1A),
    )
}

/**
 * Rounded white card container. With padded = false the content gets no inset, which leaves room
 * for children such as the list rows that bring their own padding and dividers.
 */
@Composable
fun AccountSecurityHtmlCard(
    padded: Boolean = false,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 1.dp,
                shape = RoundedCornerShape(12.dp),
                ambientColor = Color.Black.copy(alpha = 0.04f),
                spotColor = Color.Black.copy(alpha = 0.04f),
            )
            .clip(RoundedCornerShape(12.dp))
            .background(AccountSecurityCardBg)
            .then(if (padded) Modifier.padding(20.dp) else Modifier),
    ) {
        content()
    }
}

@Composable
fun AccountSecurityPhoneRow(phoneText: String) {
    // Read-only row. Because onClick is null, no clickable modifier is added and the row gives no
    // touch feedback. With showArrow false the chevron is hidden, and a divider is drawn below the
    // row.
    AccountSecurityListItem(
        icon = "account/phone.svg",
        title = "手机号",
        value = phoneText,
        showArrow = false,
        showDivider = true,
        onClick = null,
    )
}

@Composable
fun AccountSecurityIdentityRow(status: IdentityStatusUi, onClick: () -> Unit) {
    // Tappable row. Its value text and optional colored dot come from the IdentityStatusUi, and no
    // divider is drawn below it.
    AccountSecurityListItem(
        icon = "account/shield-check.svg",
        title = "身份信息",
        value = status.label,
        dot = status.dot,
        showArrow = true,
        showDivider = false,
        onClick = onClick,
    )
}

@Composable
fun AccountSecuritySecurityTipsCard() {
    // Padded card, so the header and every tip sit inside a 20dp inset. Each tip line adds its own
    // 10dp top gap.
    AccountSecurityHtmlCard(padded = true) {
        FinanceSectionHeader(title = "安全提示", modifier = Modifier.fillMaxWidth())
        listOf(
            "请勿向他人透露支付密码",
            "如发现异常登录，请及时联系客服",
            "建议定期更换支付密码",
        ).forEach { tip ->
            SecurityTipLine(tip)
        }
    }
}

@Composable
private fun SecurityTipLine(line: String) {
    // Prepends a bullet character and a space to the tip text.
    Text(
        text = "• $line",
        modifier = Modifier.padding(top = 10.dp),
        color = AccountSecurityTextSub,
        fontSize = 14.sp,
        lineHeight = 22.sp,
    )
}

/**
 * Row layout shared by the phone and identity rows: a fixed-size icon box, a weighted title/value
 * column, an optional chevron and an optional divider underneath.
 */
@Composable
private fun AccountSecurityListItem(
    icon: String,
    title: String,
    value: String,
    dot: IdentityStatusDot? = null,
    showArrow: Boolean,
    showDivider: Boolean,
    onClick: (() -> Unit)?,
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .let { current -> if (onClick != null) current.clickable(onClick = onClick) else current }
                .padding(horizontal = 20.dp, vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // A 28dp box around a 24dp image keeps the icon column the same width in every row,
            // leaving a 2dp margin on each side.
            Box(
                modifier = Modifier.size(28.dp),
                contentAlignment = Alignment.Center,
            ) {
                FinanceAssetImage(
                    relativePath = icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
            // weight(1f) gives the text column all the width left over after the icon and chevron.
            // Long titles and values then ellipsize on one line instead of pushing the chevron out
            // of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = AccountSecurityTextMain,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // When dot is null the value text starts at the column edge. Otherwise an 8dp
                    // dot and a 6dp gap come first, shifting the text 14dp to the right.
                    if (dot != null) {
                        StatusDot(dot = dot)
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                    Text(
                        text = value,
                        color = AccountSecurityTextSub,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            if (showArrow) {
                Text(
                    text = "›",
                    color = AccountSecurityTextHint,
                    fontSize = 18.sp,
                )
            }
        }
        // The divider is inset 16dp while the row content is inset 20dp, so the line reaches 4dp
        // further than the content on each side.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(1.dp)
                    .background(AccountSecurityDivider),
            )
        }
    }
}

@Composable
private fun StatusDot(dot: IdentityStatusDot) {
    // A when used as an expression over the enum must be exhaustive, so adding an
    // IdentityStatusDot value will not compile until it is mapped to a color here.
    val color = when (dot) {
        IdentityStatusDot.Ok -> AccountSecuritySuccess
        IdentityStatusDot.Warn -> AccountSecurityWarning
        IdentityStatusDot.Danger -> AccountSecurityDanger
    }
    Box(
        modifier = Modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(color),
    )
}

@Composable
fun AccountSecurityOverlay(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Full-screen scrim. A tap anywhere outside the content calls onDismiss, and the content is
    // centered.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AccountSecurityScrim)
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // Remembered so the same interaction source survives recomposition. It is paired with
        // indication = null so the tap-swallowing box shows no ripple.
        val source = remember { MutableInteractionSource() }
        // Swallows taps on the content so they don't reach the dismissing scrim.
        Box(
            modifier = Modifier.clickable(
                interactionSource = source,
                indication = null,
                onClick = {},
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

/**
 * Draws only the dialog card, with no scrim, window or outside-tap handling of its own; the host
 * must provide those. The message and both button labels can be overridden, while the title text
 * is fixed.
 */
@Composable
fun OpenAccountPromptDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    message: String = "开户后可进行充值，余额可在本店消费使用",
    cancelText: String = "暂不开通",
    confirmText: String = "立即开户",
) {
    val shape = RoundedCornerShape(16.dp)
    // The first padding, 32dp, is applied before the shadow, clip and background, so it insets the
    // card from the screen edges. The final padding is the card's inner content padding. clip =
    // false lets the shadow extend past the shape, and the separate clip call handles the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
            .shadow(
                elevation = 16.dp,
                shape = shape,
                clip = false,
                ambientColor = Color(0x2E000000),
                spotColor = Color(0x2E000000),
            )
            .clip(shape)
            .background(Color.White)
            .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            FinanceAssetImage(
                relativePath = "certify/shield-check.svg",
                contentDescription = null,
                modifier = Modifier.size(60.dp),
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "请先完成开户",
                color = Color(0xFF212529),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = message,
                color = Color(0xFF6C757D),
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
            Spacer(Modifier.height(22.dp))
            // Both buttons have weight 1f, so they split the width equally after the 20dp gap
            // between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clip, background and border all use the same 16dp shape, so the 2dp outline
                // follows the rounded corners. clickable is applied last, so its ripple is bounded
                // by the clip.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                        .border(2.dp, Color(0xFFE9ECEF), RoundedCornerShape(16.dp))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = cancelText,
                        color = Color(0xFF6C757D),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // The shadow is drawn unclipped before the clip. linearGradient is called without
                // start or end offsets, so the two colors run diagonally across the button's
                // bounds from top-left to bottom-right.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .shadow(
                            elevation = 6.dp,
                            shape = RoundedCornerShape(16.dp),
                            clip = false,
                            ambientColor = Color(0x3D3B5BDB),
                            spotColor = Color(0x3D3B5BDB),
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            Brush.linearGradient(
                                listOf(Color(0xFF3B5BDB), Color(0xFF364FC7)),
                            ),
                        )
                        .clickable(onClick = onConfirm),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = confirmText,
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Always shows a check icon. Only the circle background and the icon tint change with iconType;
 * for example, Warn gives a light warning-tinted circle with a warning-colored check.
 */
@Composable
fun AuthStatusCard(
    status: AuthStatusCardUi,
) {
    // Destructures a (background, tint) pair from an exhaustive when, so every AuthStatusIconType
    // must map to both colors.
    val (bgColor, iconColor) = when (status.iconType) {
        AuthStatusIconType.Ok -> Color(0xFFD1FAE5) to AccountSecuritySuccess
        AuthStatusIconType.Warn -> Color(0xFFFEF3C7) to AccountSecurityWarning
        AuthStatusIconType.Danger -> Color(0xFFFEE2E2) to AccountSecurityDanger
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(bgColor),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = null,
                tint = iconColor,
                modifier = Modifier.size(28.dp),
            )
        }
        // weight(1f) gives the texts the width left after the 56dp circle and the 16dp gap. The
        // subtitle has no maxLines, so it wraps instead of truncating.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = status.title,
                color = AccountSecurityTextMain,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = status.subtitle,
                modifier = Modifier.padding(top = 4.dp),
                color = AccountSecurityTextSub,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        }
    }
}

/** Bold section title of a card. */
@Composable
fun FinanceSectionHeader(title: String, modifier: Modifier = Modifier) {
    // The 8dp bottom padding is appended after the caller's modifier, so it sits inside any
    // padding or size the caller has already applied.
    Text(
        text = title,
        modifier = modifier.padding(bottom = 8.dp),
        color = AccountSecurityTextMain,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun IdentityBasicSectionHeader() {
    // Fixed header made of a 20dp icon and bold text, 6dp apart; it takes no parameters.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(
            imageVector = Icons.Outlined.Description,
            contentDescription = null,
            tint = AccountSecurityTextMain,
            modifier = Modifier.size(20.dp),
        )
        Text(
            text = "身份基本信息",
            color = AccountSecurityTextMain,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun IdentityDetailRow(label: String, value: String, showDivider: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The label has no weight, so the Row measures it first at its natural width and the
        // weighted value gets the rest. A long value wraps right-aligned within that space, and a
        // very long label squeezes the value.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(end = 16.dp),
                color = AccountSecurityTextSub,
                fontSize = 16.sp,
            )
            Text(
                text = value,
                modifier = Modifier.weight(1f),
                color = AccountSecurityTextMain,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End,
            )
        }
        // Unlike the list item's divider, this one has no horizontal inset and spans the row's
        // full width.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(AccountSecurityDivider),
            )
        }
    }
}
