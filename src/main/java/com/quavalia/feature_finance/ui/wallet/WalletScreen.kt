/*
 * Builds the wallet home screen in Jetpack Compose. WalletScreen collects the view model's UI
 * state and lays out everything inside one vertical scroll: a gradient hero with the profile row,
 * an open-account prompt and balance/coupon cards; a search and weather row; feature-entry cards;
 * featured banners; and a feed section. An assistant bar is pinned over the bottom of the scroll.
 * Every feature-entry tap goes through one lambda that resolves a route and calls the matching
 * navigation callback. WalletScreenContent draws a reduced layout from plain parameters and is
 * what the preview renders, while the open-account card's bouncing red packet is driven by
 * keyframe functions sampled from a repeating 0..1 progress.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import android.widget.Toast
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import java.io.File
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.R
import com.quavalia.feature_finance.data.WalletHeaderUi
import com.quavalia.feature_finance.ui.featured.FeaturedProduct
import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage

/**
 * Also the last stop of both hero gradients, so the hero fades into the page background with no
 * visible edge.
 */
private val PageBg = Color(0xFFF6F5F8)
private val HeroTop = Color(0xFF3B5BDB)
/**
 * Shared gap used under the open-account card, at the bottom of the hero and under the search row,
 * so these spacings change together.
 */
private val HeroSectionSpacing = 12.dp
private val CardBg = Color.White
private val TextMain = Color(0xFF1F2937)
private val TextSub = Color(0xFF6B7280)
private val TextHint = Color(0xFF9CA3AF)
private val DividerColor = Color(0xFFF3F4F6)
private val Primary = Color(0xFF3B5BDB)
private val PrimaryLight = Color(0xFFEFF2FC)
/**
 * A 23% white fill, so the open-status pill stays readable on any part of the blue gradient.
 */
private val StatusBadgeBg = Color.White.copy(alpha = 0.23f)
private val CardShadow = Color(0x0D1F2937) // rgba(31,41,55,0.05)
/**
 * The scroll content pads its bottom by FabClearance + FabBottomGap (56 + 30 = 86dp), so its last
 * item can scroll clear of the 44dp assistant bar that sits 30dp above the bottom.
 */
private val FabClearance = 56.dp
private val FabBottomGap = 30.dp
/**
 * Turns off Android's extra font padding and trims line height at top and bottom, so text boxes
 * hug the glyphs and the dp spacings around them match the layout; it is passed as style, so
 * explicit arguments such as fontSize still override it.
 */
private val NoFontPad = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.Both,
    ),
)

/**
 * Stateful screen: reads everything from WalletViewModel and forwards each user action to a
 * callback, so navigation stays with the caller; only the "more" toggle and the search text are
 * held here.
 */
@Composable
fun WalletScreen(
    viewModel: WalletViewModel,
    trackingEnabled: Boolean,
    onOpenOpenAccountApply: () -> Unit,
    onOpenAccountSecurity: () -> Unit,
    onOpenConsumeRecord: () -> Unit,
    onOpenBalanceRecharge: () -> Unit,
    onOpenRecharge: () -> Unit,
    onOpenCouponList: () -> Unit,
    onOpenAssistant: () -> Unit,
    onOpenFeaturedServices: () -> Unit,
    onOpenFeaturedProvider: () -> Unit,
    onOpenFeaturedProduct: (FeaturedProduct) -> Unit,
    onTrackFeaturedBannerExpose: (String, Int) -> Unit,
    onTrackFeaturedBannerClick: (String, Int) -> Unit,
    onScanTap: () -> Unit,
    onPayCodeTap: () -> Unit,
    onWeatherManualRefresh: () -> Unit,
    onWeatherTomorrowTap: () -> Unit,
    onOpenTransportHome: () -> Unit,
    onOpenQuavaliaMall: () -> Unit,
    onOpenWebUrl: (String, String) -> Unit,
    onToolbarSearchTap: (String) -> Unit,
    onOpenNativePage: (String) -> Unit,
    onOpenRecommendChannel: (String, WalletFeedItem?, Long?) -> Unit,
) {
    // No initial value is passed, so uiState must be a StateFlow whose current value is used for
    // the first frame; each new value recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Toggled by the More entry; it only decides whether the third feature card is drawn.
    var showMore by remember { mutableStateOf(false) }
    // Raw search text; it is trimmed only when submitted, not while typing.
    var keyword by remember { mutableStateOf("") }
    // Each entry goes where WalletEntryRoute maps its target.
    val onEntry: (WalletFeatureItem) -> Unit = { item ->
        when (val route = WalletEntryRoute.resolve(item)) {
            // A toggle rather than a set, so a second tap on More hides the extra card again.
            WalletEntryRoute.More -> showMore = !showMore
            // Entries marked as not yet available only show a short toast and navigate nowhere.
            WalletEntryRoute.ComingSoon -> Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show()
            is WalletEntryRoute.Web -> onOpenWebUrl(route.url, item.title)
            // Entries that resolve to None are ignored on tap.
            WalletEntryRoute.None -> Unit
            is WalletEntryRoute.Page -> when (route.id) {
                // Known page ids map to dedicated callbacks; any other id is looked up in
                // WalletEntryRoute.nativeTabs and opened by key, and an id missing from that map
                // does nothing.
                WalletMenuId.Scan -> onScanTap()
                WalletMenuId.PayCode -> onPayCodeTap()
                WalletMenuId.Travel -> onOpenTransportHome()
                WalletMenuId.Coupon -> onOpenCouponList()
                WalletMenuId.Assistant -> onOpenAssistant()
                WalletMenuId.Recharge -> onOpenRecharge()
                WalletMenuId.Bill -> onOpenConsumeRecord()
                WalletMenuId.Mall -> onOpenQuavaliaMall()
                WalletMenuId.Featured -> onOpenFeaturedServices()
                WalletMenuId.Balance -> onOpenBalanceRecharge()
                WalletMenuId.AccountSecurity -> onOpenAccountSecurity()
                else -> WalletEntryRoute.nativeTabs[route.id]?.let(onOpenNativePage)
            }
        }
    }
    // Keyed on trackingEnabled, so the effect reruns each time the flag changes; only a change to
    // true calls loadFeedsIfNeeded, and the view model decides whether anything actually loads.
    LaunchedEffect(trackingEnabled) { if (trackingEnabled) viewModel.loadFeedsIfNeeded() }
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(PageBg)) {
        // Dp divided by an Int gives dp per design unit; on a 375dp-wide screen this is 375 / 750
        // = 0.5dp, and the feed section uses it to size its content.
        val scale = maxWidth / 750
        // Captured here, outside the scroll, because inside verticalScroll the height constraint
        // is unbounded.
        val viewportHeight = maxHeight
        // The bottom padding comes after verticalScroll, so it lengthens the scrollable content
        // instead of shrinking the visible viewport.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = FabClearance + FabBottomGap),
        ) {
            // Gradient stops are fractions of this column's height, which includes the hero and
            // the search row, so the blend stretches when the open-account card makes the hero
            // taller.
            Column(
                modifier = Modifier.fillMaxWidth().background(
                    Brush.verticalGradient(0.0f to HeroTop, 0.35f to Color(0xFF6CA4FA), 0.72f to Color(0xFFEAF2FE), 1.0f to PageBg),
                ),
            ) {
                // The profile row opens account security; the other callbacks serve the
                // open-account card and the two quick cards.
                WalletHeroSection(uiState.header, onOpenAccountSecurity, onOpenOpenAccountApply, onOpenBalanceRecharge, onOpenCouponList)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Submits only on the keyboard's search action, passing the trimmed text,
                    // which can be empty; the decoration box draws the hint under the field only
                    // while keyword is empty.
                    BasicTextField(
                        value = keyword,
                        onValueChange = { keyword = it },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onToolbarSearchTap(keyword.trim()) }),
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(18.dp)).background(CardBg)
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        decorationBox = { field ->
                            if (keyword.isEmpty()) Text("搜索", color = TextHint, fontSize = 14.sp)
                            field()
                        },
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // Shows the city with a locating message while weatherLoading is true,
                    // otherwise the city and its description; tapping asks for a manual refresh.
                    Text(
                        text = if (uiState.weatherLoading) "${uiState.weather.city} 定位中…" else "${uiState.weather.city} ${uiState.weather.description}",
                        color = Color.White,
                        fontSize = 13.sp,
                        modifier = Modifier.clickable(onClick = onWeatherManualRefresh),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // Separate tap target that forwards to the tomorrow-forecast callback.
                    Text("明天", color = Color.White, fontSize = 13.sp, modifier = Modifier.clickable(onClick = onWeatherTomorrowTap))
                }
                // Bottom spacing still inside the gradient column, so the gradient reaches below
                // the search row.
                Spacer(modifier = Modifier.height(HeroSectionSpacing))
            }
            // Top entries and services are always drawn; an empty list still yields the card's
            // rounded shell with no rows.
            FeatureCard(uiState.entries.topEntries, onEntry)
            Spacer(modifier = Modifier.height(12.dp))
            FeatureCard(uiState.entries.services, onEntry)
            // Requires both the toggle and a non-empty list, so toggling on with no extra entries
            // adds nothing.
            if (showMore && uiState.entries.more.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                FeatureCard(uiState.entries.more, onEntry)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Banner autoplay follows trackingEnabled, the same flag that starts feed loading.
            WalletFeaturedServicesSection(
                banners = uiState.banners,
                onOpenProduct = onOpenFeaturedProduct,
                onBannerExposed = onTrackFeaturedBannerExpose,
                onBannerClick = onTrackFeaturedBannerClick,
                autoPlayEnabled = trackingEnabled,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            // Receives the per-unit scale and the viewport height measured above; retries call
            // refreshFeed and images come from feedImage, while onCancelReady and pin are given
            // no-op lambdas and the expanded-feed bottom offset is zero.
            WalletFeedSection(
                scale = scale,
                height = viewportHeight,
                active = trackingEnabled,
                onCancelReady = {},
                recommend = uiState.recommendFeed,
                mall = uiState.mallFeed,
                expandedFeedBottomDp = 0.dp,
                retry = viewModel::refreshFeed,
                open = onOpenRecommendChannel,
                image = viewModel::feedImage,
                pin = {},
            )
        }
        // Declared after the scroll column inside the same box, so it is drawn on top of it and
        // stays pinned at the bottom while the content scrolls.
        FinanceAssistantFab(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = FabBottomGap),
            onClick = onOpenAssistant,
        )
    }
}

/** Text sized in design units, with the given weight and line height and no font padding. */
@Composable
internal fun WalletText(
    text: String,
    fontPx: TextUnit,
    colorValue: Color = TextMain,
    weight: Int = 400,
    lineHeightPx: TextUnit = TextUnit.Unspecified,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
) {
    // Always a single line ending in an ellipsis; FontWeight(weight) only accepts 1..1000 and
    // throws for other values, and an unspecified line height falls back to the style's.
    Text(
        text = text,
        modifier = modifier,
        color = colorValue,
        fontSize = fontPx,
        fontWeight = FontWeight(weight),
        lineHeight = lineHeightPx,
        textAlign = textAlign,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = NoFontPad,
    )
}

/** A soft coloured shadow under a rounded box. */
internal fun Modifier.walletShadow(blur: Dp, y: Dp, radius: Dp, ambient: Color): Modifier =
    shadow(elevation = blur / 2 + y, shape = RoundedCornerShape(radius), ambientColor = ambient, spotColor = ambient)

/** A tap without ripple. */
internal fun Modifier.walletTap(onClick: () -> Unit): Modifier = composed {
    // The interaction source is remembered inside composed, so each element using this modifier
    // keeps its own source across recompositions; a null indication removes the ripple.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}

/**
 * Stateless layout built only from parameters: the hero, then one card per feature group, plus the
 * assistant bar, with no search, weather, banners or feed.
 */
@Composable
fun WalletScreenContent(
    header: WalletHeaderUi,
    featureGroups: List<List<WalletFeatureItem>>,
    flag: Boolean,
    onProfileClick: () -> Unit,
    onOpenAccountClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onCouponClick: () -> Unit,
    onMenuClick: (WalletFeatureItem) -> Unit,
    onAssistantClick: () -> Unit,
    onFeaturedClick: () -> Unit,
    onFeaturedHeroClick: () -> Unit,
    onFeaturedProductClick: (FeaturedProduct) -> Unit,
    onFeaturedBannerExposed: (placementId: String, productId: Int) -> Unit,
    onFeaturedBannerClick: (placementId: String, productId: Int) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg),
        contentAlignment = Alignment.TopStart,
    ) {
        // Provides maxHeight so the column below can be forced to at least the screen height.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // heightIn comes before verticalScroll, so the scroll viewport always fills the screen
            // even when the content is short, while the content itself can still grow past it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = maxHeight)
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = FabClearance + FabBottomGap)
            ) {
                // Here the gradient covers only the hero, so its stops spread over a shorter
                // height than on the full screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                0.0f to HeroTop,
                                0.35f to Color(0xFF6CA4FA),
                                0.72f to Color(0xFFEAF2FE),
                                1.0f to PageBg,
                            ),
                        ),
                ) {
                    // Profile, open-account, balance and coupon taps are all forwarded as they
                    // are.
                    WalletHeroSection(header, onProfileClick, onOpenAccountClick, onBalanceClick, onCouponClick)
                }

                // Each group becomes its own card followed by a 12dp gap, including after the last
                // group.
                for (group in featureGroups) {
                    FeatureCard(group, onMenuClick)
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }

        // Drawn last in the outer Box, so it overlays the scrolling content at the bottom.
        FinanceAssistantFab(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = FabBottomGap),
            onClick = onAssistantClick,
        )
    }
}

/**
 * Hero content without its background; the caller supplies the gradient, and the status-bar
 * padding here keeps content below the status bar while the gradient runs behind it.
 */
@Composable
private fun WalletHeroSection(
    header: WalletHeaderUi,
    onProfileClick: () -> Unit,
    onOpenAccountClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onCouponClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
        // The whole row is one tap target, so the avatar, name, badge and chevron all open the
        // profile callback.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onProfileClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Always the bundled avatar drawable, not a user image; it is a 66dp circle with a
            // translucent white ring on a light-blue fill.
            Image(
                painter = painterResource(R.drawable.finance_assistant_ic_avatar_system),
                contentDescription = null,
                modifier = Modifier
                    .size(66.dp)
                    .border(3.dp, Color.White.copy(alpha = 0.88f), CircleShape)
                    .clip(CircleShape)
                    .background(Color(0xFFE8F1FE)),
                contentScale = ContentScale.Crop,
            )

            Spacer(modifier = Modifier.width(14.dp))

            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets a long name shrink so the status badge beside
                    // it stays visible; without an overflow setting, the excess is clipped rather
                    // than ellipsized.
                    Text(
                        text = header.displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        style = NoFontPad,
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    // A 999dp corner radius is larger than half the badge height, so the badge is
                    // always drawn as a full pill.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(StatusBadgeBg)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The check icon and its spacer appear only for opened accounts; the label
                        // switches between opened and not-opened text.
                        if (header.isOpened) {
                            FinanceAssetImage(
                                relativePath = "mine/complete.svg",
                                modifier = Modifier.size(14.dp),
                            )
                            Spacer(modifier = Modifier.width(3.dp))
                        }
                        Text(
                            text = if (header.isOpened) "已开户" else "未开户",
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp,
                            style = NoFontPad,
                        )
                    }
                }
            }

            // A plain text glyph used as the row's trailing arrow.
            ProfileChevron()
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
            // The open-account prompt appears only while the account is not opened, followed by
            // the shared spacing.
            if (!header.isOpened) {
                OpenAccountGuideCard(onOpenAccountClick)
                Spacer(modifier = Modifier.height(HeroSectionSpacing))
            }
            // Header strings are passed through without formatting, so the view model owns number
            // formatting.
            QuickGrid(
                balanceText = header.balanceText,
                couponText = header.couponText,
                onBalanceClick = onBalanceClick,
                onCouponClick = onCouponClick,
            )
        }

        // Closing gap at the bottom of the hero, inside the caller's gradient.
        Spacer(modifier = Modifier.height(HeroSectionSpacing))
    }
}

@Composable
private fun ProfileChevron() {
    Text(
        text = "›",
        color = Color.White.copy(alpha = 0.92f),
        fontSize = 28.sp,
        fontWeight = FontWeight.Light,
    )
}

/**
 * Call-to-action card with an animated red packet; the whole card is the tap target for opening an
 * account.
 */
@Composable
private fun OpenAccountGuideCard(onOpenAccountClick: () -> Unit) {
    val density = LocalDensity.current
    // Progress runs linearly from 0 to 1 over 2000ms and restarts, so each frame maps to one point
    // in the red packet's keyframe cycle.
    val infiniteTransition = rememberInfiniteTransition(label = "auth_red_packet")
    val redPacketProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "red_packet_jump",
    )
    // graphicsLayer translationY is in pixels, so the keyframe dp offset is converted with the
    // current density.
    val redPacketTranslationYPx = with(density) {
        redPacketOffsetDp(redPacketProgress).toPx()
    }
    // Progress is read in the composable body, so the card recomposes on every animation frame and
    // passes new values to graphicsLayer.
    val redPacketRotation = redPacketRotation(redPacketProgress)
    val redPacketScaleX = redPacketScaleX(redPacketProgress)
    val redPacketScaleY = redPacketScaleY(redPacketProgress)

    // The shadow comes before clip so it is drawn outside the rounded shape; clickable comes after
    // clip so the ripple stays inside the corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 6.dp,
                shape = RoundedCornerShape(12.dp),
                ambientColor = CardShadow,
                spotColor = CardShadow,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(PrimaryLight)
            .border(1.dp, Primary.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
            .clickable(onClick = onOpenAccountClick)
            .padding(horizontal = 11.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 38dp blue circle with the certify icon tinted white.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(Primary),
            contentAlignment = Alignment.Center,
        ) {
            FinanceAssetImage(
                relativePath = "mine/certify.svg",
                modifier = Modifier.size(24.dp),
                filter = ColorFilter.tint(Color.White),
            )
        }

        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Row(verticalAlignment = Alignment.Bottom) {
                // Can shrink with an ellipsis so the red packet after it keeps its room on narrow
                // screens.
                Text(
                    text = "完成开户，立刻领红包",
                    modifier = Modifier.weight(1f, fill = false),
                    color = TextMain,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = NoFontPad,
                )
                // TransformOrigin(0.5, 1) pivots rotation and scaling on the bottom centre, so the
                // packet squashes and tilts on its base instead of its middle.
                FinanceAssetImage(
                    relativePath = "mine/red-packet.svg",
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .size(width = 19.dp, height = 22.dp)
                        .graphicsLayer {
                            translationY = redPacketTranslationYPx
                            rotationZ = redPacketRotation
                            scaleX = redPacketScaleX
                            scaleY = redPacketScaleY
                            transformOrigin = TransformOrigin(0.5f, 1f)
                        },
                )
            }
            // Static subtitle under the title.
            Text(
                text = "上传身份证即可开通，约 30 秒",
                color = TextSub,
                fontSize = 12.sp,
                maxLines = 1,
                style = NoFontPad,
            )
        }

        // Styled like a button but with no click of its own; taps are handled by the card row
        // around it.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(Primary)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = "去开户",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Vertical keyframes in dp, positive meaning down; at progress 0.13 the 0.08..0.18 segment gives
 * fraction 0.5 and lerp(1, -8, 0.5) = -3.5dp. Each segment starts where the previous one ends, and
 * from 0.55 the packet rests for the remaining 45% of the 2s cycle.
 */
private fun redPacketOffsetDp(progress: Float): androidx.compose.ui.unit.Dp {
    val offset = when {
        progress < 0.08f -> lerp(0.0f, 1.0f, progress / 0.08f)
        progress < 0.18f -> lerp(1.0f, -8.0f, (progress - 0.08f) / 0.10f)
        progress < 0.28f -> -8.0f
        progress < 0.38f -> lerp(-8.0f, 0.0f, (progress - 0.28f) / 0.10f)
        progress < 0.47f -> lerp(0.0f, -2.0f, (progress - 0.38f) / 0.09f)
        progress < 0.55f -> lerp(-2.0f, 0.0f, (progress - 0.47f) / 0.08f)
        else -> 0.0f
    }
    return offset.dp
}

/**
 * Tilts to -8 degrees while rising, swings to +8 at the top, then returns to 0 by progress 0.38;
 * at 0.23 the middle segment gives fraction 0.5 and therefore 0 degrees.
 */
private fun redPacketRotation(progress: Float): Float = when {
    progress < 0.08f -> 0.0f
    progress < 0.18f -> lerp(0.0f, -8.0f, (progress - 0.08f) / 0.10f)
    progress < 0.28f -> lerp(-8.0f, 8.0f, (progress - 0.18f) / 0.10f)
    progress < 0.38f -> lerp(8.0f, 0.0f, (progress - 0.28f) / 0.10f)
    else -> 0.0f
}

/**
 * Paired with scaleY for squash and stretch: at progress 0.08 scaleX is 1.06 while scaleY is 0.90
 * (wide and flat before the jump), and at 0.18 scaleX is 0.96 while scaleY is 1.06 (tall in the
 * air).
 */
private fun redPacketScaleX(progress: Float): Float = when {
    progress < 0.08f -> lerp(1.0f, 1.06f, progress / 0.08f)
    progress < 0.18f -> lerp(1.06f, 0.96f, (progress - 0.08f) / 0.10f)
    progress < 0.28f -> 0.96f
    progress < 0.38f -> lerp(0.96f, 1.05f, (progress - 0.28f) / 0.10f)
    progress < 0.47f -> lerp(1.05f, 1.0f, (progress - 0.38f) / 0.09f)
    else -> 1.0f
}

/**
 * Mirrors scaleX over the same breakpoints and settles at 1.0 from progress 0.47.
 */
private fun redPacketScaleY(progress: Float): Float = when {
    progress < 0.08f -> lerp(1.0f, 0.90f, progress / 0.08f)
    progress < 0.18f -> lerp(0.90f, 1.06f, (progress - 0.08f) / 0.10f)
    progress < 0.28f -> 1.06f
    progress < 0.38f -> lerp(1.06f, 0.92f, (progress - 0.28f) / 0.10f)
    progress < 0.47f -> lerp(0.92f, 1.0f, (progress - 0.38f) / 0.09f)
    else -> 1.0f
}

/**
 * The fraction is clamped, so rounding at segment edges can never overshoot; for example, a
 * fraction of 1.2 returns stop.
 */
private fun lerp(start: Float, stop: Float, fraction: Float): Float =
    start + (stop - start) * fraction.coerceIn(0.0f, 1.0f)

/**
 * Two equal-width cards 10dp apart; the balance gets a ¥ prefix, while the coupon count is shown
 * as given.
 */
@Composable
private fun QuickGrid(
    balanceText: String,
    couponText: String,
    onBalanceClick: () -> Unit,
    onCouponClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        QuickCard(
            title = "¥$balanceText",
            label = "余额",
            onClick = onBalanceClick,
            modifier = Modifier.weight(1f),
        )
        QuickCard(
            title = couponText,
            label = "优惠券",
            onClick = onCouponClick,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * The caller's modifier is applied first, so its weight sizes the card from outside before the
 * shadow, clip and padding.
 */
@Composable
private fun QuickCard(
    title: String,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(12.dp),
                ambientColor = CardShadow,
                spotColor = CardShadow,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(CardBg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The value is kept to one line so both cards stay the same height.
        Text(
            text = title,
            color = Color(0xFF111827),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = NoFontPad,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            color = TextMain,
            fontSize = 14.sp,
            style = NoFontPad,
        )
    }
}

/**
 * The 16dp padding comes before the shadow, so the card is inset from the screen edges and its
 * shadow follows the inset shape.
 */
@Composable
private fun FeatureCard(items: List<WalletFeatureItem>, onItemClick: (WalletFeatureItem) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(12.dp),
                ambientColor = CardShadow,
                spotColor = CardShadow,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(CardBg),
    ) {
        // A divider follows every row except the last; for an empty list the loop never runs, so
        // the card has no content.
        items.forEachIndexed { index, item ->
            FeatureRow(item, onClick = { onItemClick(item) })
            if (index != items.lastIndex) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(1.dp)
                        .background(DividerColor),
                )
            }
        }
    }
}

/**
 * Rows are at least 64dp tall and the whole row, including its arrow, is clickable.
 */
@Composable
private fun FeatureRow(
    item: WalletFeatureItem,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A non-blank bundled asset wins over a file icon; with neither, no icon is drawn but the
        // 14dp spacer still shifts the title.
        when {
            item.iconAsset.isNotBlank() -> {
                FinanceAssetImage(
                    relativePath = item.iconAsset,
                    modifier = Modifier.size(28.dp),
                )
            }

            item.iconFile != null -> {
                // Coil loads the icon from a local file path.
                AsyncImage(
                    model = File(item.iconFile),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                )
            }
        }
        Spacer(modifier = Modifier.width(14.dp))
        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = TextMain,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            style = NoFontPad,
        )
        Text(
            text = "›",
            color = TextHint,
            fontSize = 18.sp,
            style = NoFontPad,
        )
    }
}

/**
 * fillMaxWidth followed by 24dp horizontal padding makes a bar inset from both edges; the caller's
 * modifier comes first, so its alignment and bottom padding position the whole bar.
 */
@Composable
private fun FinanceAssistantFab(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val gradient = Brush.linearGradient(listOf(Color(0xFF8BD0FF), Color(0xFF3B75F3)))
    val shape = RoundedCornerShape(24.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .height(44.dp)
            .clip(shape)
            .background(gradient)
            .clickable(onClick = onClick)
            .padding(start = 10.dp, end = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.finance_assistant_ic_avatar_system),
            contentDescription = null,
            modifier = Modifier
                .size(34.dp)
                .border(2.dp, Color.White.copy(alpha = 0.86f), CircleShape)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Takes the remaining width on one line without soft wrapping; with no overflow setting,
        // text that is too long is clipped at the bar's edge.
        Text(
            text = "钱包小助手（可帮您开户、充值、查记录）",
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            softWrap = false,
            maxLines = 1,
        )
    }

}

/**
 * Renders WalletScreenContent at 390×844dp with a not-opened header, so the open-account card and
 * its animation are shown, and one group holding a single Bill entry.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 844)
@Composable
private fun WalletScreenPreview() {
    QuavaLiaAppTheme {
        WalletScreenContent(
            header = WalletHeaderUi(
                displayName = "王小明",
                isOpened = false,
                balanceText = "1280.00",
                couponText = "2",
            ),
            featureGroups = listOf(
                listOf(
                    WalletFeatureItem(
                        id = WalletMenuId.Bill,
                        title = "账单查询",
                        iconAsset = "mine/home/record.svg",
                    ),
                ),
            ),
            flag =true,
            onProfileClick = {},
            onOpenAccountClick = {},
            onBalanceClick = {},
            onCouponClick = {},
            onMenuClick = {},
            onAssistantClick = {},
            onFeaturedClick = {},
            onFeaturedHeroClick = {},
            onFeaturedProductClick = {},
            onFeaturedBannerExposed = { _, _ -> },
            onFeaturedBannerClick = { _, _ -> },
        )
    }
}
