/*
 * Shows an NFC read bottom sheet over a dimmed scrim. When it enters composition, the scrim fades
 * in and the white panel slides up from below its own measured height. The panel holds a title
 * with a close icon, the caller's status text, a 200dp ring and a full-width button. The ring's
 * border colour and content follow NfcSheetVisualState: a guide animation for Ready, a drawn check
 * for Success and a red exclamation mark for Failed. The scrim, the close icon and the button all
 * call onClose, and the sheet keeps no dismissal state of its own, so the caller must remove it
 * from composition.
 */
package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.ui.verify.NfcSheetVisualState

/**
 * Only the top corners are rounded, because the panel sits against the bottom edge.
 */
private val PanelTopRadius = 40.dp

/**
 * Default for both accentColor and buttonColor.
 */
private val DefaultAccent = Color(0xFF3B5BDB)

/**
 * Used for the ring border in the Failed state and for both parts of NfcFailMark.
 */
private val FailRed = Color(0xFFFF002F)

/**
 * The curve starts steep and flattens near 1, so the panel covers most of its travel early and
 * settles slowly.
 */
private val PanelInEasing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)

/**
 * The caller owns state and statusText. onClose is the single exit for all three dismiss targets.
 * withNavigationBarPadding adds the navigation-bar inset inside the panel's own padding.
 */
@Composable
fun NfcReadSheet(
    state: NfcSheetVisualState,
    statusText: String,
    onClose: () -> Unit,
    accentColor: Color = DefaultAccent,
    buttonColor: Color = DefaultAccent,
    withNavigationBarPadding: Boolean = false,
) {
    // Starts false so both animations begin at their hidden values; nothing sets it back to false,
    // so there is no exit animation here.
    var appeared by remember { mutableStateOf(false) }
    // Height in pixels, reported by onSizeChanged; it stays 0 until the panel has been laid out.
    var panelHeight by remember { mutableStateOf(0f) }

    // The Unit key runs this once each time the sheet enters composition, which starts both enter
    // animations.
    LaunchedEffect(Unit) {
        appeared = true
    }
    val maskAlpha by animateFloatAsState(
        targetValue = if (appeared) 0.45f else 0f,
        animationSpec = tween(durationMillis = 220),
        label = "nfcMask",
    )
    // A fraction of the panel height, where 1 means fully below its resting place and 0 means
    // resting. For example, a 900px panel at 0.5 is drawn 450px lower.
    val panelOffset by animateFloatAsState(
        targetValue = if (appeared) 0f else 1f,
        animationSpec = tween(
            durationMillis = 260,
            easing = PanelInEasing,
        ),
        label = "nfcPanel",
    )

    val scrimSource = remember { MutableInteractionSource() }
    // Only Failed turns the ring red; Ready and Success both use accentColor.
    val stateBorderColor = if (state == NfcSheetVisualState.Failed) FailRed else accentColor

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Covers everything behind the panel, so a tap anywhere outside it dismisses the sheet.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = maskAlpha))
                .clickable(
                    interactionSource = scrimSource,
                    indication = null,
                    onClick = onClose,
                ),
        )
        val panelSource = remember { MutableInteractionSource() }
        // onSizeChanged comes before graphicsLayer, so the untranslated height is measured. The
        // translation moves only drawing and hit-testing, not layout. heightIn comes before
        // padding, so the 380dp minimum includes the 24dp top and 16dp bottom padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { panelHeight = it.height.toFloat() }
                .graphicsLayer {
                    // Both factors are in pixels here. Because the product is read in the layer
                    // block, the offset updates without recomposing the Column.
                    translationY = panelOffset * panelHeight
                }
                .clip(RoundedCornerShape(topStart = PanelTopRadius, topEnd = PanelTopRadius))
                .background(Color.White)
                // Swallows taps on the panel so they don't reach the scrim.
                .clickable(
                    interactionSource = panelSource,
                    indication = null,
                    onClick = {},
                )
                .heightIn(min = 380.dp)
                .padding(start = 32.dp, top = 24.dp, end = 32.dp, bottom = 16.dp)
                .then(
                    if (withNavigationBarPadding) Modifier.navigationBarsPadding() else Modifier
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val closeSource = remember { MutableInteractionSource() }
            // The title is centred across the full width and the close icon is aligned to the end,
            // so the icon never pushes the title off-centre.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "已准备好扫描",
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 34.sp,
                )
                // The offset nudges the 28dp touch target 7dp into the side padding and 3dp up.
                // Because clickable follows offset, the tap area moves with it.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .offset(x = 7.dp, y = (-3).dp)
                        .size(28.dp)
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = closeSource,
                            indication = null,
                            onClick = onClose,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    FinanceAssetImage(
                        relativePath = "certify/nfc-close.svg",
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            Text(
                text = statusText,
                modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The 6dp border leaves an inner area of 188dp, which the 170dp guide animation fits
            // inside.
            Box(
                modifier = Modifier
                    .size(200.dp)
                    .border(6.dp, stateBorderColor, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Each of the three states draws different ring content. A new NfcSheetVisualState
                // value needs its own branch here.
                when (state) {
                    NfcSheetVisualState.Failed -> NfcFailMark()
                    NfcSheetVisualState.Success -> NfcSuccessMark(accentColor = accentColor)
                    NfcSheetVisualState.Ready -> {
                        // The flow is collected only while the state is Ready, and a new path
                        // swaps the animation without reopening the sheet.
                        val guideAsset by NfcCardPlaceGuide.guideAssetPath.collectAsState()
                        FinanceLottieAsset(
                            relativePath = guideAsset,
                            modifier = Modifier.size(170.dp),
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            val cancelSource = remember { MutableInteractionSource() }
            // shadow comes before clip, so the shadow is drawn outside the rounded shape. It is
            // tinted with buttonColor at 30% alpha.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(16.dp),
                        ambientColor = buttonColor.copy(alpha = 0.3f),
                        spotColor = buttonColor.copy(alpha = 0.3f),
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .background(buttonColor)
                    .clickable(
                        interactionSource = cancelSource,
                        indication = null,
                        onClick = onClose,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "取消",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
            }
        }
    }
}

/**
 * Draws a check as an L shape rotated by -45 degrees: a 94x8dp base and an 8x50dp upright share
 * the bottom-left corner of a 99x56dp box. The rotation is about that box's centre, and the 20dp
 * upward offset raises the mark inside the ring.
 */
@Composable
private fun NfcSuccessMark(accentColor: Color) {
    Box(
        modifier = Modifier
            .size(width = 99.dp, height = 56.dp)
            .offset(y = (-20).dp)
            .rotate(-45f),
        contentAlignment = Alignment.TopStart,
    ) {
        // Horizontal stroke of the L; it becomes the long arm of the check after rotation.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .width(94.dp)
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(accentColor),
        )
        // Vertical stroke of the L; it becomes the short arm of the check.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .width(8.dp)
                .height(50.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(accentColor),
        )
    }
}

/**
 * Draws an exclamation mark inside the 200dp ring box. The bar is centred and then raised 20dp, so
 * it spans 34dp to 126dp from the top. The dot's 36dp bottom padding places it at 154dp to 164dp,
 * which leaves a 28dp gap between the two.
 */
@Composable
private fun NfcFailMark() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .offset(y = (-20).dp)
                .width(8.dp)
                .height(92.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(FailRed),
        )
        // The padding comes before size, so it lifts the 10dp dot off the bottom of the box
        // instead of shrinking it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 36.dp)
                .size(10.dp)
                .clip(CircleShape)
                .background(FailRed),
        )
    }
}
