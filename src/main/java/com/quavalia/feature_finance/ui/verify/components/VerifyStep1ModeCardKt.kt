/*
 * Renders the first step of a verification screen as one card whose title, stage content and hint
 * change with the `VerifyUploadMode` passed in, while the caller keeps the mode itself. In Nfc
 * mode the stage shows the asset path collected from `NfcCardPlaceGuide.guideAssetPath` and
 * reports taps through `onNfcStageTap`. In any other mode it shows an animated photo card with a
 * sweeping scan bar. A corner tab at the top end calls `onToggleMode` and is labelled with the
 * other mode, so the caller must flip `mode` for the card to change. Layers are ordered by zIndex:
 * gradient, content, corner tab, then pulsing rings on top.
 */
package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode

/**
 * Stateless card: every visual difference comes from `mode`, and the card never changes mode by
 * itself. Both callbacks are handed straight to child modifiers.
 */
@Composable
fun VerifyStep1ModeCard(
    mode: VerifyUploadMode,
    onNfcStageTap: () -> Unit,
    onToggleMode: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Any mode other than Nfc is treated as the photo-upload branch throughout the card.
    val isNfc = mode == VerifyUploadMode.Nfc
    // The accent color is passed down to ModeGuide, ModeCorner and ModeRingsOverlay so they match,
    // and OcrScene repeats the same value locally.
    val cyan = Color(0xFF3B5BDB)
    val cyanFaint = cyan.copy(alpha = 0.06f)
    val ringStroke = cyan.copy(alpha = 0.16f)
    // Shadow is drawn before the clip with clip = false so it falls outside the rounded shape,
    // while the clip then bounds every child, including the ring overlay.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 18.dp, end = 16.dp)
            .shadow(12.dp, RoundedCornerShape(16.dp), clip = false, ambientColor = Color(0x12212A44), spotColor = Color(0x12212A44))
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
    ) {
        // The radial center (0, 0) and radius 400f are in pixels, not dp, so the tint's reach in
        // the top-left corner varies with screen density.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(0f)
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color(0x0E3B5BDB), Color.Transparent),
                        center = Offset(0f, 0f),
                        radius = 400f
                    )
                )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .zIndex(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(start = 14.5.dp, top = 16.dp, end = 14.5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Short vertical accent bar placed before the title.
                Box(
                    modifier = Modifier
                        .width(6.dp)
                        .height(22.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(cyan)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The title text is chosen by `isNfc`. ModeCorner uses the same two strings the
                // other way round.
                Text(
                    text = if (isNfc) "\u8d34\u8eab\u4efd\u8bc1" else "\u62cd\u7167\u4e0a\u4f20",
                    color = Color(0xFF212529),
                    fontSize = 17.5.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp
                )
            }
            // Only Nfc mode makes the stage clickable, with no press indication. In photo mode the
            // stage ignores taps.
            val nfcStageTapModifier =
                if (isNfc) Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onNfcStageTap
                ) else Modifier
            // Padding comes before height, so the stage's inner area is exactly 240.5 dp tall,
            // with 13 dp above and 16 dp below it outside the border.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.5.dp, top = 13.dp, end = 14.5.dp, bottom = 16.dp)
                    .height(240.5.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .border(1.dp, ringStroke, RoundedCornerShape(13.dp))
                    .then(nfcStageTapModifier)
            ) {
                // Faint fill layer behind the scene, separate from the border so it stays inside
                // the clipped rounded shape.
                Box(modifier = Modifier.fillMaxSize().background(cyanFaint))
                // The insets leave 240.5 − 3 − 38.5 = 199 dp of height, which matches the 199 dp
                // height of both NfcScene and OcrScene. The 38.5 dp bottom band is left for
                // ModeGuide.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 3.dp, top = 3.dp, end = 3.dp, bottom = 38.5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    if (isNfc) {
                        // `collectAsState()` without an initial value works on a StateFlow, so
                        // each new path emitted recomposes the scene with that path.
                        val assetPath by NfcCardPlaceGuide.guideAssetPath.collectAsState()
                        NfcScene(assetPath)
                    } else {
                        OcrScene()
                    }
                }
                // Aligned to the bottom of the stage over the band the scene padding leaves free.
                // The 13 dp bottom padding lifts it off the border.
                ModeGuide(
                    isNfc = isNfc,
                    cyan = cyan,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 13.dp)
                )
            }
        }
        // Placed after the Column in the outer Box and given zIndex 3 so it draws over the title
        // row at the top end.
        ModeCorner(
            isNfc = isNfc,
            cyan = cyan,
            onToggleMode = onToggleMode,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .zIndex(3f)
        )
        // `matchParentSize` sizes the overlay to the card without changing the card's measured
        // size. zIndex 5 draws the rings above everything, and the parent's clip keeps only the
        // arcs that fall inside the card.
        ModeRingsOverlay(
            cyan = cyan,
            modifier = Modifier
                .matchParentSize()
                .zIndex(5f)
        )
    }
}
/**
 * The hint is three Text pieces in a non-wrapping Row, and only the middle piece is drawn bold in
 * the accent color. Long strings are not wrapped across pieces.
 */
@Composable
private fun ModeGuide(isNfc: Boolean, cyan: Color, modifier: Modifier = Modifier) {
    // Font padding is turned off so the three pieces line up on a fixed 21 sp line height.
    val body = TextStyle(
        color = Color(0xFF212529),
        fontSize = 14.5.sp,
        lineHeight = 21.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Circled "i" marker: a 17.5 dp box with a 2 dp circular border and the letter centered
        // inside.
        Box(
            modifier = Modifier
                .size(17.5.dp)
                .border(2.dp, cyan, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "i",
                color = cyan,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
        Spacer(modifier = Modifier.width(6.5.dp))
        // Both branches keep the same three-piece shape, plain / emphasized / plain, and only the
        // strings change.
        if (isNfc) {
            Text(text = "\u5c06\u8eab\u4efd\u8bc1", style = body)
            Text(
                text = "\u8d34\u8fd1\u624b\u673a\u80cc\u90e8",
                style = body.copy(color = cyan, fontWeight = FontWeight.Bold)
            )
            Text(text = "\uff0c\u81ea\u52a8\u8bfb\u53d6\u4fe1\u606f", style = body)
        } else {
            Text(text = "\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u4e0a\u4f20", style = body)
            Text(
                text = "\u8eab\u4efd\u8bc1\u6b63\u53cd\u9762",
                style = body.copy(color = cyan, fontWeight = FontWeight.Bold)
            )
            Text(text = "\u7167\u7247", style = body)
        }
    }
}
/**
 * Draws two sets of concentric outline rings: five centered beyond the bottom-right corner and
 * three centered beyond the top-left corner. Each ring's radius pulses up to 3.5 % larger.
 */
@Composable
private fun ModeRingsOverlay(cyan: Color, modifier: Modifier = Modifier) {
    // Each pair is (diameter, alpha). Alpha falls as diameter grows, so outer rings fade. The
    // index pairs each ring with the scale at the same position in brRingScales.
    val bottomRightRings = listOf(
        102.5.dp to 0.14f,
        179.5.dp to 0.11f,
        256.5.dp to 0.08f,
        333.5.dp to 0.06f,
        410.5.dp to 0.045f
    )
    val topLeftRings = listOf(
        96.dp to 0.11f,
        166.5.dp to 0.08f,
        237.dp to 0.06f
    )
    // Curve with control points (0.22, 1) and (0.36, 1), so each swell moves fast at first and
    // settles slowly near its end value.
    val serpinoutEase = CubicBezierEasing(0.22f, 1f, 0.36f, 1f)
    // A single transition drives all eight ring values, so they share one clock and their offsets
    // stay fixed relative to each other.
    val ringTransition = rememberInfiniteTransition(label = "mode_rings")
    val brRing0 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse
        ),
        label = "br_ring_0"
    )
    // The start offset delays only the first run, so every ring keeps ring 0's 3000 ms cycle and
    // the rings stay 700 ms apart.
    val brRing1 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(700)
        ),
        label = "br_ring_1"
    )
    val brRing2 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(1400)
        ),
        label = "br_ring_2"
    )
    val brRing3 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(2100)
        ),
        label = "br_ring_3"
    )
    val brRing4 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(2800)
        ),
        label = "br_ring_4"
    )
    // The top-left rings start at 700 ms rather than 0, so none of them swells in step with
    // bottom-right ring 0. Apart from that they follow the bottom-right ring 1–3 schedule.
    val tlRing0 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(700)
        ),
        label = "tl_ring_0"
    )
    val tlRing1 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(1400)
        ),
        label = "tl_ring_1"
    )
    val tlRing2 by ringTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = serpinoutEase),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(2100)
        ),
        label = "tl_ring_2"
    )
    // The list order must match the ring lists above: index i of each scale list drives ring i of
    // the same corner.
    val brRingScales = listOf(brRing0, brRing1, brRing2, brRing3, brRing4)
    val tlRingScales = listOf(tlRing0, tlRing1, tlRing2)
    // The keys include the animated scales, so a new draw lambda is built whenever a scale
    // changes. The Canvas then redraws with the current radii.
    val drawRingsAction: DrawScope.() -> Unit = remember(brRingScales, cyan, tlRingScales) {
        {
            val w = size.width
            val h = size.height
            // Skips drawing when the overlay has no size yet, for example before the first layout
            // pass.
            if (w > 0f && h > 0f) {
                val strokePx = 1.5.dp.toPx()
                // Ring centers sit just outside the card's bottom-right and top-left corners
                val brCenter = Offset(w + 24.dp.toPx(), h + 24.dp.toPx())
                bottomRightRings.forEachIndexed { i, (dia, alpha) ->
                    val r = (dia.toPx() / 2f) * brRingScales[i]
                    drawCircle(color = cyan.copy(alpha = alpha), radius = r, center = brCenter, style = Stroke(width = strokePx))
                }
                // Center 17.5 dp up and left of the card's origin. Only the lower-right arcs of
                // these rings fall inside the clipped card.
                val tlCenter = Offset((-17.5).dp.toPx(), (-17.5).dp.toPx())
                topLeftRings.forEachIndexed { i, (dia, alpha) ->
                    val r = (dia.toPx() / 2f) * tlRingScales[i]
                    drawCircle(color = cyan.copy(alpha = alpha), radius = r, center = tlCenter, style = Stroke(width = strokePx))
                }
            }
        }
    }
    // The Canvas has no content of its own, so it fills whatever the passed modifier gives it.
    Canvas(modifier = modifier, onDraw = drawRingsAction)
}
/**
 * Corner tab that switches mode. Its art and label always describe the mode the user would switch
 * to, not the current one.
 */
@Composable
private fun ModeCorner(isNfc: Boolean, cyan: Color, onToggleMode: () -> Unit, modifier: Modifier = Modifier) {
    // Asset names are plain file names handed to VerifyAssetImage. The background and icon names
    // swap together with `isNfc`.
    val bgRes = if (isNfc) "step1-corner-camera.svg" else "id-card-corner-card.svg"
    val iconRes = if (isNfc) "step1-corner-camera-icon.svg" else "id-card-corner-card-icon.svg"
    // The interaction source is remembered so the same instance survives recomposition. Indication
    // is null, so taps show no visual feedback.
    val ripple = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .size(96.dp, 88.dp)
            .clickable(interactionSource = ripple, indication = null, onClick = onToggleMode),
        contentAlignment = Alignment.TopStart
    ) {
        VerifyAssetImage(bgRes, modifier = Modifier.fillMaxSize(), scale = ContentScale.FillBounds)
        // The label column is pinned to the tab's top end and shifted 10.25 dp left and 12.5 dp
        // down, a fixed 38.5 dp wide, so text and icon sit centered over the drawn tab art.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = (-10.25).dp, y = 12.5.dp)
                .width(38.5.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            VerifyAssetImage(iconRes, modifier = Modifier.size(16.dp))
            // The label is held to one line and clipped, never ellipsized. A 9 sp line height,
            // trimmed at both ends, keeps the text box as tight as the glyphs under the 16 dp
            // icon.
            Text(
                text = if (isNfc) "\u62cd\u7167\u4e0a\u4f20" else "\u8d34\u8eab\u4efd\u8bc1",
                color = cyan,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                style = TextStyle(
                    lineHeight = 9.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.Both
                    )
                )
            )
        }
    }
}
/**
 * Fixed 227 × 199 dp frame matching OcrScene, so switching modes does not change the stage layout.
 * The asset is fitted inside without cropping.
 */
@Composable
private fun NfcScene(assetPath: String) {
    Box(
        modifier = Modifier.size(227.dp, 199.dp),
        contentAlignment = Alignment.Center
    ) {
        FinanceLottieAsset(assetPath, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
    }
}
/**
 * Photo-mode scene: a frame image, a card image that bobs up and down, and a bar that sweeps down
 * over the card while following the bob.
 */
@Composable
private fun OcrScene() {
    val sceneTransition = rememberInfiniteTransition(label = "ocr_scene")
    // The offset goes from 0 to −2.5 dp over 1600 ms and then back, so the card rises 2.5 dp and
    // returns once every 3200 ms.
    val floatAnim = sceneTransition.animateFloat(
        initialValue = 0f,
        targetValue = -2.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "photo_float"
    )
    // Linear sweep from 0 to 74 dp, the card image's height, over 2800 ms. Restart jumps back to
    // the top instead of reversing, so the bar always moves downward.
    val scanAnim = sceneTransition.animateFloat(
        initialValue = 0f,
        targetValue = 74f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "scan_sweep"
    )
    val cyan = Color(0xFF3B5BDB)
    Box(
        modifier = Modifier.size(227.dp, 199.dp),
        contentAlignment = Alignment.TopStart
    ) {
        VerifyAssetImage("id-card-scene-photo-frame.svg", modifier = Modifier.fillMaxSize(), scale = ContentScale.Fit)
        VerifyAssetImage(
            fileName = "step1-scene-photo-card.svg",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 58.5.dp, top = 62.5.dp)
                .offset(y = floatAnim.value.dp)
                .size(110.5.dp, 74.dp)
        )
        // The float offset is added so the bar moves with the card instead of drifting against it.
        // Example: at sweep 37 and float −1.25 the bar sits 35.75 dp below the card's resting top
        // edge, which is the middle of the card.
        val scanY = floatAnim.value + scanAnim.value
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 58.5.dp, top = 62.5.dp)
                .offset(y = scanY.dp)
                .width(110.5.dp)
                .height(3.dp)
                .background(cyan.copy(alpha = 0.75f))
        )
    }
}
