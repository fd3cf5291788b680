/*
 * Renders the finance featured feed from the view model's UI state: a loading spinner, a load
 * error with a retry button, an empty placeholder, or a vertical stack of product cards. Tapping a
 * card hands that product to onOpenInsurance. A disclaimer card is laid over the bottom of the
 * screen and is driven by one local flag, disclaimerVisible. A LaunchedEffect keyed on
 * disclaimerEligible writes that flag on a timer, and the disclaimer's close button writes it too.
 * Each card chooses between two visual styles from its productType.
 */
package com.quavalia.feature_finance.ui.featured

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.feature_finance.ui.components.FinanceWrapRow
import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import kotlinx.coroutines.delay

/**
 * Colors shared by this file: the page background also fills the disclaimer's close button, the
 * ink is the standard card title and disclaimer text, and Gold tints card outlines, orbs, tag
 * pills and the featured call-to-action gradient.
 */
private val FeaturedPageBg = Color(0xFFF4F5F7)
private val FeaturedInk = Color(0xFF1A2233)
private val Gold = Color(0xFFC9A96A)

@Composable
fun FinanceFeaturedScreen(
    onOpenInsurance: (FeaturedProduct) -> Unit,
    modifier: Modifier = Modifier,
    applyStatusBarPadding: Boolean = true
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so state
    // survives recomposition; in this screen load() is called only from the retry button.
    val viewModel = viewModel<FinanceFeaturedViewModel>()
    val uiState by viewModel.uiState.collectAsState()
    // Remembered across recompositions but reset to false whenever the screen leaves composition;
    // only the effect below and the disclaimer's close callback write it.
    var disclaimerVisible by remember { mutableStateOf(false) }

    // When eligible, show the disclaimer after a short delay and hide it again after a few seconds.
    LaunchedEffect(uiState.disclaimerEligible) {
        // Resetting first matters because LaunchedEffect cancels and restarts when its key
        // changes: if eligibility turns false mid-sequence, the banner hides at once instead of
        // staying up. With eligibility true, the banner appears at 1 s and hides at 6 s; closing
        // it at 3 s just makes the 6 s write a no-op.
        disclaimerVisible = false
        if (uiState.disclaimerEligible) {
            delay(1_000)
            disclaimerVisible = true
            delay(5_000)
            disclaimerVisible = false
        }
    }

    // The status bar inset sits on the outer Box, so it shifts the scrolling column as well as the
    // overlay; callers that already apply the inset pass false.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(FeaturedPageBg)
            .then(if (applyStatusBarPadding) Modifier.statusBarsPadding() else Modifier)
    ) {
        // A plain scrolling Column rather than a lazy list, so every card is composed at once no
        // matter how many products there are.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 40.dp)
        ) {
            // Branch order decides precedence: loading wins over loadError, and both win over an
            // empty list, so an empty product list shows the empty state only once a load has
            // finished without error.
            when {
                uiState.loading -> FeaturedFeedState("加载中...", loading = true)
                uiState.loadError -> FeaturedFeedState(
                    text = "精选产品加载失败，请稍后重试",
                    onRetry = { viewModel.load() }
                )

                // Every card, including the last one, is followed by a 16dp spacer, which adds to
                // the column's 40dp bottom padding.
                uiState.products.isEmpty() -> FeaturedFeedState("暂无精选产品", empty = true)
                else -> uiState.products.forEachIndexed { _, product ->
                    FeaturedDisplayCard(
                        product = product,
                        onClick = { onOpenInsurance(product) }
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
        // Declared after the Column in the same Box, so it draws on top of the cards, above the
        // navigation bar inset. The enter and exit offsets of it * 3 / 2 start and end the slide
        // 1.5 times the banner's own height below its resting place: a 120 px banner enters from
        // 180 px lower over 360 ms and leaves over 300 ms.
        AnimatedVisibility(
            visible = disclaimerVisible,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(12.dp),
            enter = slideInVertically(initialOffsetY = { it * 3 / 2 }, animationSpec = tween(360)) +
                fadeIn(animationSpec = tween(360)),
            exit = slideOutVertically(targetOffsetY = { it * 3 / 2 }, animationSpec = tween(300)) +
                fadeOut(animationSpec = tween(300))
        ) {
            // Closing only clears the local flag and leaves disclaimerEligible untouched, so the
            // banner returns only when that key changes back to true or the screen re-enters
            // composition.
            FeaturedDisclaimer { disclaimerVisible = false }
        }
    }
}

/**
 * Centered placeholder at least 400dp tall. The loading state spins an image, the empty state
 * shows a still image, and the error caller sets neither flag, so it shows text plus the retry
 * button.
 */
@Composable
private fun FeaturedFeedState(
    text: String,
    loading: Boolean = false,
    empty: Boolean = false,
    onRetry: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 400.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (loading || empty) {
            // The infinite transition is created for both the loading and empty states, but only
            // the loading image applies the rotation. It runs 0 to 360 degrees in 1100 ms with
            // linear easing and restarts at 0 each cycle, which reads as a continuous spin.
            val transition = rememberInfiniteTransition(label = "featured-loading")
            val rotation by transition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(tween(1_100, easing = LinearEasing)),
                label = "rotation"
            )
            FinanceAssetImage(
                relativePath = if (loading) "common/loading.svg" else "insurance/product-empty.svg",
                modifier = Modifier
                    .size(width = 150.dp, height = 120.dp)
                    .then(if (loading) Modifier.rotate(rotation) else Modifier)
            )
            Spacer(Modifier.height(30.dp))
        }
        Text(
            text = text,
            color = Color(0xFF7A8499),
            fontSize = 16.sp
        )
        // The retry button exists only when a callback is supplied. Because clip comes before
        // border and clickable, the ripple and hit area follow the circle, and the padding after
        // clickable counts as part of the touch target.
        onRetry?.let {
            Spacer(Modifier.height(50.dp))
            Text(
                text = "重新加载",
                color = Color(0xFF3B5BDB),
                fontSize = 14.sp,
                modifier = Modifier
                    .clip(CircleShape)
                    .border(1.dp, Color(0xFF3B5BDB), CircleShape)
                    .clickable(onClick = it)
                    .padding(horizontal = 20.dp, vertical = 7.dp)
            )
        }
    }
}

/**
 * The featured style is chosen only when productType equals exactly "featured"; any other value,
 * including a different letter case, gets the standard style.
 */
@Composable
private fun FeaturedDisplayCard(product: FeaturedProduct, onClick: () -> Unit) {
    val isFeatured = product.productType == "featured"
    val shape = RoundedCornerShape(if (isFeatured) 20.dp else 16.dp)
    val cardBackground = if (isFeatured) {
        Brush.linearGradient(listOf(Color(0xFF44557C), Color(0xFF2E3D5C)))
    } else {
        Brush.linearGradient(listOf(Color(0xFFFFFFFF), Color(0xFFFBF7ED)))
    }
    val borderColor = Gold.copy(alpha = 0.45f)
    // Orb radii are larger than the inset of the orb centers, so the circles run past the card
    // edges and are cut by the card's clip.
    val orbRadius = if (isFeatured) 100.dp else 85.dp
    // Modifier order matters here: the shadow comes before clip so it is drawn outside the rounded
    // shape, the background comes after clip so it fills only that shape, and clickable makes the
    // whole card one tap target.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(if (isFeatured) 12.dp else 4.dp, shape)
            .clip(shape)
            .background(cardBackground)
            .then(if (isFeatured) Modifier.border(1.dp, borderColor, shape) else Modifier)
            .clickable(onClick = onClick)
    ) {
        // Decorative outlined circles near the right edge of the card.
        Canvas(Modifier.matchParentSize()) {
            // Featured orbs sit near the top-right corner, standard ones near the bottom-right.
            // For a 360 px wide card at density 1, the featured centers are (330, 30) and (290,
            // 70), each with radius 100.
            val orbOffsets = if (isFeatured) {
                listOf(Offset(size.width - 30.dp.toPx(), 30.dp.toPx()), Offset(size.width - 70.dp.toPx(), 70.dp.toPx()))
            } else {
                listOf(Offset(size.width - 21.dp.toPx(), size.height - 21.dp.toPx()), Offset(size.width - 51.dp.toPx(), size.height - 51.dp.toPx()))
            }
            orbOffsets.forEach { center ->
                drawCircle(
                    color = Gold.copy(alpha = if (isFeatured) 0.16f else 0.13f),
                    radius = orbRadius.toPx(),
                    center = center,
                    style = Stroke(width = 1.dp.toPx())
                )
            }
        }
        // Label pinned to the top-right corner over the content; the title's 22dp end padding
        // leaves some room beside it.
        Text(
            "广告",
            fontSize = 9.sp,
            color = if (isFeatured) Color(0xFFF2EEE4).copy(alpha = 0.55f) else Color(0xFFB7BDCA),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(14.dp)
                .border(
                    1.dp,
                    if (isFeatured) Color(0xFFF2EEE4).copy(alpha = 0.28f) else Color(0xFFEBECEF),
                    RoundedCornerShape(3.dp)
                )
                .padding(horizontal = 7.dp, vertical = 2.dp)
        )
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = if (isFeatured) 24.dp else 20.dp,
                    top = if (isFeatured) 30.dp else 32.dp,
                    end = if (isFeatured) 24.dp else 20.dp,
                    bottom = if (isFeatured) 24.dp else 20.dp
                )
        ) {
            Text(
                product.title,
                fontSize = if (isFeatured) 21.sp else 18.sp,
                color = if (isFeatured) Color(0xFFF2EEE4) else FeaturedInk,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                modifier = Modifier.padding(end = 22.dp)
            )
            Spacer(Modifier.height(if (isFeatured) 10.dp else 6.dp))
            // A null slogan or description becomes an empty Text, which still takes one line of
            // height, and its surrounding spacers stay in place.
            Text(
                product.productSlogan.orEmpty(),
                fontSize = if (isFeatured) 13.sp else 12.sp,
                color = if (isFeatured) Color(0xFFE4D3AE) else Color(0xFFA5854C),
                letterSpacing = if (isFeatured) 1.5.sp else 0.75.sp
            )
            Spacer(Modifier.height(if (isFeatured) 14.dp else 12.dp))
            // Capped at two lines with an ellipsis, which keeps the description's height bounded
            // however long the text is.
            Text(
                product.productDesc.orEmpty(),
                fontSize = if (isFeatured) 12.5.sp else 12.5.sp,
                lineHeight = 23.sp,
                color = if (isFeatured) Color(0xFFF2EEE4).copy(alpha = 0.62f) else Color(0xFF7A8499),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(if (isFeatured) 16.dp else 18.dp))
            // Held in a composable lambda so the same tag row can go full width in the featured
            // layout or share a Row with the call-to-action in the standard one. An empty tags
            // list gives an empty wrap row.
            val pills: @Composable () -> Unit = {
                FinanceWrapRow {
                    product.tags.forEach { tag ->
                        Text(
                            tag,
                            color = if (isFeatured) Color(0xFFE4D3AE) else Color(0xFF3D4759),
                            fontSize = 11.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(if (isFeatured) Gold.copy(alpha = 0.16f) else Color(0xFFF2F3F5))
                                .then(
                                    if (isFeatured) Modifier.border(1.dp, Gold.copy(alpha = 0.4f), RoundedCornerShape(4.dp))
                                    else Modifier
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        )
                    }
                }
            }
            // The call-to-action box has no click handler of its own; a tap anywhere on the card
            // goes to the card's onClick.
            if (isFeatured) {
                pills()
                Spacer(Modifier.height(18.dp))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFFD8BC82), Gold)
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        product.cta,
                        color = Color(0xFF231A08),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 1.5.sp
                    )
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Bottom) {
                    // weight(1f) gives the tags whatever width remains after the call-to-action
                    // text is measured, so a long tag list wraps instead of pushing that text off
                    // the card.
                    Box(Modifier.weight(1f)) { pills() }
                    Text(
                        "${product.cta} ›",
                        color = Color(0xFFA5854C),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                }
            }
        }
    }
}

/**
 * White rounded banner with an accent bar, a title, a close button and a divider above two
 * paragraphs of service disclaimer; onClose runs only from the close button.
 */
@Composable
private fun FeaturedDisclaimer(onClose: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE7EAF0), RoundedCornerShape(12.dp))
            .padding(horizontal = 15.dp, vertical = 14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Spacer(
                Modifier
                    .width(3.dp)
                    .height(15.dp)
                    .background(Color(0xFF44557C), RoundedCornerShape(2.dp))
            )
            Spacer(Modifier.width(8.dp))
            Text("保险服务声明", color = FeaturedInk, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The close glyph gets a fixed 28dp circular touch area, and wrapContentSize after
            // clickable centers the text inside that area without shrinking the target.
            Text(
                "×",
                color = FeaturedInk,
                fontSize = 20.sp,
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(FeaturedPageBg)
                    .clickable(onClick = onClose)
                    .wrapContentSize(Alignment.Center)
            )
        }
        Spacer(Modifier.height(9.dp))
        // A full-width 1dp Spacer with a background acts as the divider between the header and the
        // body text.
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFEDF0F4)))
        Spacer(Modifier.height(10.dp))
        Text(
            "本平台为第三方信息展示与转接服务平台，不参与保险产品销售。",
            color = Color(0xFF465064),
            fontSize = 13.sp,
            lineHeight = 21.sp
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "销售、承保与理赔由持牌机构负责；本页面内容为营销信息，与保险合同条款不一致的，以合同为准。",
            color = Color(0xFF465064),
            fontSize = 13.sp,
            lineHeight = 21.sp
        )
    }
}
