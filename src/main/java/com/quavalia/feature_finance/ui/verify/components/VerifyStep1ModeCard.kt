/*
 * Renders the step-one upload card, and every mode-dependent part of it switches on the single
 * flag isNfc, derived from mode. That flag picks the title, the animated scene (NfcScene or
 * OcrScene), the guide sentence in ModeGuide and the assets and label in ModeCorner. The accent
 * colour is passed down to the helpers as a parameter; the rest of the state lives in each
 * helper's own infinite transition, so a scene's animation starts fresh whenever that scene enters
 * composition. Taps reach the caller through two callbacks: onNfcStageTap fires from the stage
 * only in NFC mode, and onToggleMode fires from the corner badge in both modes. Layers are stacked
 * by zIndex: glow 0, content column 1, corner 3, rings 5.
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
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode

/**
 * Same RGB as the accent below, with a very small alpha, so the radial glow in the card's top-left
 * corner only tints the white background.
 */
private val UploadModeGlow = Color(0x0E3B5BDB)

/**
 * Same value as uploadAccent inside VerifyStep1ModeCard; OcrScene takes no colour parameter and
 * reads this top-level copy instead.
 */
private val UploadModeDeepUploadColor = Color(0xFF3B5BDB)

/** Step1 模式卡 + 装饰环 +「i」步骤引导。 */
@Composable
fun VerifyStep1ModeCard(
    mode: VerifyUploadMode,
    onNfcStageTap: () -> Unit,
    onToggleMode: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any mode other than Nfc is treated as photo upload everywhere below.
    val isNfc = mode == VerifyUploadMode.Nfc
    // 卡片主色
    val uploadAccent = Color(0xFF3B5BDB)
    // The faint tint fills the stage background and the softer tint draws its border, so the
    // border stays a little stronger than the fill.
    val uploadAccentFaint = uploadAccent.copy(alpha = 0.06f)
    val uploadAccentSoft = uploadAccent.copy(alpha = 0.16f)

    // The shadow comes before clip and uses clip = false, so it is drawn outside the rounded shape
    // while the children are still clipped to it; the outer clip also cuts off the ring overlay
    // where its circles reach past the card edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 18.dp, end = 16.dp)
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(16.dp),
                clip = false,
                ambientColor = Color(0x12212A44),
                spotColor = Color(0x12212A44),
            )
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
    ) {
        // The gradient centre is at the box origin, and the radius is in pixels rather than dp, so
        // the glow covers less of the card on denser screens.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(0f)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            UploadModeGlow,
                            Color.Transparent,
                        ),
                        center = Offset(0f, 0f),
                        radius = 400f,
                    ),
                ),
        )
        // zIndex 1 keeps the content above the glow but below the corner badge (3) and the rings
        // (5).
        Column(modifier = Modifier.fillMaxWidth().zIndex(1f)) {
            Row(
                modifier = Modifier.padding(start = 14.5.dp, end = 14.5.dp, top = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A short vertical accent bar marks the start of the title.
                Box(
                    modifier = Modifier
                        .width(6.dp)
                        .height(22.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(uploadAccent),
                )
                Spacer(Modifier.width(8.dp))
                // The title names the current mode; ModeCorner shows the other mode's name.
                Text(
                    text = if (isNfc) "贴身份证" else "拍照上传",
                    color = Color(0xFF212529),
                    fontSize = 17.5.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
            }
            // remember sits inside the branch, so the interaction source exists only while NFC
            // mode is shown and is forgotten when the mode switches. In photo mode the stage gets
            // a plain Modifier and ignores taps.
            val nfcStageSourceModifier = if (isNfc) {
                val interaction = remember { MutableInteractionSource() }
                Modifier.clickable(interaction, indication = null, onClick = onNfcStageTap)
            } else {
                Modifier
            }
            // The click modifier is chained after clip and border, so the tap area is the rounded
            // 240.5dp stage and shows no ripple because indication is null.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.5.dp, end = 14.5.dp, top = 13.dp, bottom = 16.dp)
                    .height(240.5.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .border(1.dp, uploadAccentSoft, RoundedCornerShape(13.dp))
                    .then(nfcStageSourceModifier),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(uploadAccentFaint),
                )
                // The 38.5dp bottom padding keeps the scene clear of the guide row, which is
                // anchored 13dp above the stage bottom.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 3.dp, top = 3.dp, end = 3.dp, bottom = 38.5.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isNfc) {
                        NfcScene()
                    } else {
                        OcrScene()
                    }
                }
                // Declared after the scene box, so it draws on top of the scene if the two ever
                // overlap.
                ModeGuide(
                    isNfc = isNfc,
                    deepUploadColor = uploadAccent,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 13.dp, start = 8.dp, end = 8.dp),
                )
            }
        }
        // Aligned to the outer card rather than the column, so the badge sits in the card's
        // top-right corner, outside the column's 16dp padding.
        ModeCorner(
            isNfc = isNfc,
            deepUploadColor = uploadAccent,
            onToggleMode = onToggleMode,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .zIndex(3f),
        )
        // matchParentSize sizes the overlay to the card without affecting its measured size, and
        // zIndex 5 draws the rings above every other layer, the badge included.
        ModeRingsOverlay(
            deepUploadColor = uploadAccent,
            modifier = Modifier
                .matchParentSize()
                .zIndex(5f),
        )
    }
}

/** 圆形 `i` + 说明文字（中间一段用主色加粗）。 */
@Composable
private fun ModeGuide(
    isNfc: Boolean,
    deepUploadColor: Color,
    modifier: Modifier = Modifier,
) {
    // The unhighlighted parts of the sentence use the same dark colour as the card title.
    val slate = Color(0xFF212529)
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // Draws a 17.5dp circle outlined in the accent colour, holding a bold "i".
        Box(
            modifier = Modifier
                .size(17.5.dp)
                .border(2.dp, deepUploadColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // includeFontPadding = false drops the extra platform font padding, so the single
            // glyph centres visually inside the small circle.
            Text(
                text = "i",
                color = deepUploadColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
        }
        Spacer(Modifier.width(6.5.dp))
        // Every sentence part shares this style, so only colour and weight change for the
        // highlighted middle part.
        val baseParaStyle = TextStyle(
            color = slate,
            fontSize = 14.5.sp,
            lineHeight = 21.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        )
        // Each sentence is built from three Text calls laid out in one Row, not from one annotated
        // string, and the middle call carries the accent colour and bold weight.
        if (isNfc) {
            Text(text = "将身份证", style = baseParaStyle)
            Text(
                text = "贴近手机背部",
                style = baseParaStyle.copy(
                    color = deepUploadColor,
                    fontWeight = FontWeight.Bold,
                ),
            )
            Text(text = "，自动读取信息", style = baseParaStyle)
        } else {
            Text(text = "点击下方按钮上传", style = baseParaStyle)
            Text(
                text = "身份证正反面",
                style = baseParaStyle.copy(
                    color = deepUploadColor,
                    fontWeight = FontWeight.Bold,
                ),
            )
            Text(text = "照片", style = baseParaStyle)
        }
    }
}

/**
 * Two groups of concentric stroked circles are drawn centred outside the canvas, so only their
 * arcs appear in the corners. The brRings and brScales lists are matched by index, as are tlRings
 * and tlScales, so adding a ring means widening the matching 0..n range as well.
 */
@Composable
private fun ModeRingsOverlay(
    deepUploadColor: Color,
    modifier: Modifier = Modifier,
) {
    // 两组同心装饰环：右下 5 环、左上 3 环，各环错开呼吸缩放。
    val brRings = listOf(
        102.5.dp to 0.14f,
        179.5.dp to 0.11f,
        256.5.dp to 0.08f,
        333.5.dp to 0.06f,
        410.5.dp to 0.045f,
    )
    // Diameters are in dp, and the second value in each pair is the stroke alpha, which fades
    // toward the outer rings.
    val tlRings = listOf(
        96.dp to 0.11f,
        166.5.dp to 0.08f,
        237.dp to 0.06f,
    )
    // This curve rises steeply and then flattens, so each ring swells quickly and settles slowly.
    val ease = CubicBezierEasing(0.22f, 1f, 0.36f, 1f)
    // A single transition drives all eight ring animations.
    val infinite = rememberInfiniteTransition(label = "mode_rings")
    // Start delays step by 700ms: ring 0 starts at 0ms and ring 4 at 2800ms. With a 3000ms reverse
    // tween, each ring's full grow-and-shrink cycle is 6000ms.
    val brRingPulses = (0..4).map { index ->
        val delay = index * 700
        infinite.animateFloat(
            initialValue = 1f,
            targetValue = 1.035f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 3000,
                    easing = ease,
                ),
                repeatMode = RepeatMode.Reverse,
                initialStartOffset = StartOffset(delay),
            ),
            label = "br_ring_$index",
        )
    }
    // Delays are (index + 1) * 700, giving 700, 1400 and 2100ms, so no top-left ring pulses in
    // step with the first bottom-right ring.
    val tlRingPulses = (0..2).map { index ->
        val delay = (index + 1) * 700
        infinite.animateFloat(
            initialValue = 1f,
            targetValue = 1.035f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 3000,
                    easing = ease,
                ),
                repeatMode = RepeatMode.Reverse,
                initialStartOffset = StartOffset(delay),
            ),
            label = "tl_ring_$index",
        )
    }
    // Reading .value here during composition makes the overlay recompose on every animation frame,
    // and the Canvas lambda captures these snapshots.
    val brScales = brRingPulses.map { it.value }
    val tlScales = tlRingPulses.map { it.value }
    Canvas(modifier = modifier) {
        // A zero-sized canvas draws nothing.
        if (size.width <= 0f || size.height <= 0f) return@Canvas
        val strokePx = 1.5.dp.toPx()
        val paintColor = deepUploadColor
        // 右下圆心在画布右下角外 24dp；左上圆心在 (-17.5dp, -17.5dp)。
        val brCx = size.width + 24.dp.toPx()
        val brCy = size.height + 24.dp.toPx()
        brRings.forEachIndexed { index, (diameter, opacity) ->
            drawCircle(
                color = paintColor.copy(alpha = opacity),
                radius = (diameter.toPx() / 2f) * brScales[index],
                center = Offset(brCx, brCy),
                style = Stroke(width = strokePx),
            )
        }
        // The top-left centre lies at -17.5dp on both axes, outside the canvas.
        val tlCx = -17.5.dp.toPx()
        val tlCy = -17.5.dp.toPx()
        tlRings.forEachIndexed { index, (diameter, opacity) ->
            drawCircle(
                color = paintColor.copy(alpha = opacity),
                radius = (diameter.toPx() / 2f) * tlScales[index],
                center = Offset(tlCx, tlCy),
                style = Stroke(width = strokePx),
            )
        }
    }
}

/** Step1 mode-corner-card：SVG 底板 + 资源 Column。 */
@Composable
private fun ModeCorner(
    isNfc: Boolean,
    deepUploadColor: Color,
    onToggleMode: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The badge shows the assets and label of the mode a tap would switch to: camera assets while
    // in NFC mode, card assets otherwise.
    val frame = if (isNfc) "step1-corner-camera.svg" else "id-card-corner-card.svg"
    val icon = if (isNfc) "step1-corner-camera-icon.svg" else "id-card-corner-card-icon.svg"
    val interaction = remember { MutableInteractionSource() }
    // The whole 96x88dp badge is the tap target, with no visual indication on press.
    Box(
        modifier = modifier
            .size(96.dp, 88.dp)
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onToggleMode,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // FillBounds stretches the frame to the exact badge size, even if that distorts its
        // proportions.
        VerifyAssetImage(
            asset = frame,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        // The icon-and-label column is 38.5dp wide and is pulled in from the top-right corner by
        // the x and y offsets.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = (-10.25).dp, y = 12.5.dp)
                .width(38.5.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            VerifyAssetImage(
                asset = icon,
                modifier = Modifier.size(16.dp),
            )
            // A 9sp line height with trimming on both sides, a single line and Clip overflow keep
            // the label tight under the icon, clipping any text wider than 38.5dp.
            Text(
                // 角标显示另一种上传方式的标题
                text = if (isNfc) "拍照上传" else "贴身份证",
                color = deepUploadColor,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    lineHeight = 9.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.Both,
                    ),
                ),
                maxLines = 1,
                overflow = TextOverflow.Clip,
            )
        }
    }
}

/**
 * Step1 NFC 场景：三道波纹 SVG 左右镜像脉动，身份证卡片滑向手机，接触点闪光。
 */
@Composable
private fun NfcScene() {
    // One transition drives the card travel, the wave brightness boost and all three waves.
    val infinite = rememberInfiniteTransition(label = "nfc_scene")
    // 身份证移动周期 6.5s；三道波纹周期 2.2s，依次错开 360ms
    val cardTravel by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 6500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "card_travel",
    )
    // boost swings between 0.35 and 1 and multiplies every wave's alpha, so all waves dim and
    // brighten together.
    val boost by infinite.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 2200,
                easing = CubicBezierEasing(0.22f, 1f, 0.36f, 1f),
            ),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "wave_boost",
    )
    val waveEase = CubicBezierEasing(0.22f, 1f, 0.36f, 1f)
    // The waves start 0, 360 and 720ms apart. Each restarts at phase 0, so each wave jumps back to
    // its starting position every 2200ms.
    val waveTravel = (0..2).map { index ->
        infinite.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 2200,
                    easing = waveEase,
                ),
                repeatMode = RepeatMode.Restart,
                initialStartOffset = StartOffset(index * 360),
            ),
            label = "wave_$index",
        )
    }
    val wavePhases = waveTravel.map { it.value }

    // 各元素按绝对坐标摆放。
    Box(modifier = Modifier.size(227.dp, 199.dp)) {
        // Index 0 is the innermost wave, and each wave is drawn twice: once on the left and once
        // mirrored on the right.
        val waveAssets = listOf(
            "step1-scene-wave-inner.svg",
            "step1-scene-wave-middle.svg",
            "step1-scene-wave-outer.svg",
        )
        // The left copy of the inner wave starts at x = 69dp, to the left of the phone at 82.5dp.
        // The right copy is 67.5dp from the right edge, so its left side is at 227 - 67.5 - 9.5 =
        // 150dp, past the phone's right edge at 146.5dp.
        waveAssets.forEachIndexed { index, asset ->
            val staticBox = when (index) {
                0 -> Triple(69.dp, 18.5.dp, DpSize(9.5.dp, 48.5.dp))
                1 -> Triple(54.dp, 9.5.dp, DpSize(16.dp, 68.dp))
                else -> Triple(38.5.dp, 1.5.dp, DpSize(23.5.dp, 86.dp))
            }
            val innerBox = when (index) {
                0 -> Triple(67.5.dp, 18.5.dp, DpSize(9.5.dp, 48.5.dp))
                1 -> Triple(52.5.dp, 9.5.dp, DpSize(16.dp, 68.dp))
                else -> Triple(37.dp, 1.5.dp, DpSize(23.5.dp, 86.dp))
            }
            // The brightness rises linearly to 0.9 over the first 32% of the eased phase and falls
            // back to 0 by phase 1. For example, p = 0.16 gives 0.45, and p = 0.66 gives (1 - 0.34
            // / 0.68) * 0.9 = 0.45; either value is then scaled by boost.
            val waveAlpha = run {
                val p = wavePhases[index]
                val pulse = if (p < 0.32f) {
                    p / 0.32f * 0.9f
                } else {
                    ((1f - (p - 0.32f) / 0.68f) * 0.9f).coerceAtLeast(0f)
                }
                pulse * boost
            }
            // All three branches use the same formula, which scales each wave from 0.92 up to 1.06
            // as its phase goes from 0 to 1.
            val waveScale = when (index) {
                0 -> 0.92f + 0.14f * wavePhases[0]
                1 -> 0.92f + 0.14f * wavePhases[1]
                else -> 0.92f + 0.14f * wavePhases[2]
            }
            VerifyAssetImage(
                asset = asset,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = staticBox.first, top = staticBox.second)
                    .size(staticBox.third)
                    .zIndex(0f)
                    .graphicsLayer {
                        val p = wavePhases[index]
                        alpha = waveAlpha
                        scaleX = waveScale
                        scaleY = waveScale
                        // The left copy shifts from +4dp at p = 0 to -6dp at p = 1, moving away
                        // from the phone as it fades.
                        translationX = 4.dp.toPx() * (1f - p) - 6.dp.toPx() * p
                    },
            )
            VerifyAssetImage(
                asset = asset,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = innerBox.second, end = innerBox.first)
                    .size(innerBox.third)
                    .zIndex(0f)
                    .graphicsLayer {
                        val p = wavePhases[index]
                        alpha = waveAlpha
                        // The negative scaleX mirrors the asset horizontally, and the translation
                        // uses the opposite sign, so the right copy drifts right, away from the
                        // phone.
                        scaleX = -waveScale
                        scaleY = waveScale
                        translationX = -4.dp.toPx() * (1f - p) + 6.dp.toPx() * p
                    },
            )
        }

        // 身份证：0–0.08 淡入，0.14–0.84 移动，0.93 之后隐藏，随即进入下一轮
        val cardSpan = 0.7f
        // cardProg stays at 0 until cardTravel reaches 0.14, rises linearly to 1 at 0.84, then
        // holds. For example, cardTravel 0.49 gives 0.35 / 0.7 = 0.5, which places the card at x =
        // 7.5 + 37.5 = 45dp and y = 108 - 45 = 63dp; at 1 the card reaches x = 82.5dp, the phone's
        // left edge.
        val cardProg = ((cardTravel - 0.14f).coerceIn(0f, cardSpan)) / cardSpan
        // The card uses offset with no alignment, so it is positioned from the box's top-left. Its
        // zIndex 1 keeps it under the phone (2), so it slides behind the phone.
        VerifyAssetImage(
            asset = "step1-scene-id-card.svg",
            modifier = Modifier
                .offset(x = (7.5f + cardProg * 75).dp, y = (108 - cardProg * 90).dp)
                .size(65.5.dp, 42.5.dp)
                .zIndex(1f)
                .graphicsLayer {
                    // The card fades in over the first 8% of the cycle, is fully visible until
                    // 0.93, and is then hidden. It rests at its end position from 0.84 to 0.93
                    // before the cycle restarts from the start.
                    alpha = when {
                        cardTravel < 0.08f -> cardTravel / 0.08f
                        cardTravel > 0.93f -> 0f
                        else -> 1f
                    }
                },
        )

        VerifyAssetImage(
            asset = "step1-scene-phone.svg",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 82.5.dp, top = 30.dp)
                .size(64.dp, 145.dp)
                .zIndex(2f),
        )

        VerifyAssetImage(
            asset = "step1-scene-contact.svg",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 103.5.dp, top = 25.5.dp)
                .size(22.5.dp)
                .zIndex(3f)
                .graphicsLayer {
                    // spark ramps from 0 to 1 as cardTravel goes from 0.57 to 0.80, and it is
                    // visible only for spark values from 0.05 to 0.85, which is cardTravel 0.5815
                    // to 0.7655. For example, cardTravel 0.68 gives spark ≈ 0.478, alpha ≈ 0.39
                    // and scale ≈ 1.12, while the card is still about 77% of the way along its
                    // path.
                    val spark = ((cardTravel - 0.57f) / 0.23f).coerceIn(0f, 1f)
                    alpha = when {
                        spark in 0.05f..0.85f -> 0.75f * (1f - spark)
                        else -> 0f
                    }
                    val s = 0.4f + spark * 1.5f
                    scaleX = s
                    scaleY = s
                },
        )
    }
}

/**
 * OCR 场景：相框底图 + 轻浮的照片卡片 + 向下扫过的扫描线。
 */
@Composable
private fun OcrScene() {
    // Both values are raw numbers that the code turns into dp, so the float is 2.5dp and the sweep
    // is 74dp.
    val infinite = rememberInfiniteTransition(label = "ocr_scene")
    // 照片与扫描线一起上下轻浮：1.6s 线性往返，位移 0 → -2.5
    val jiaozhagnFloat by infinite.animateFloat(
        initialValue = 0f,
        targetValue = -2.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "photo_float",
    )
    // 扫描线 2.8s 循环，位移 0 → 74（照片卡片高度）
    val scanSweep by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 74f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "scan_sweep",
    )
    // Uses the same 227x199dp box as NfcScene, so switching modes does not change the stage
    // layout.
    Box(modifier = Modifier.size(227.dp, 199.dp)) {
        VerifyAssetImage(
            asset = "id-card-scene-photo-frame.svg",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        // The padding sets the card's resting position, and the offset applied after it adds the
        // float, so the card bobs up by at most 2.5dp.
        VerifyAssetImage(
            asset = "step1-scene-photo-card.svg",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 58.5.dp, top = 62.5.dp)
                .offset(y = jiaozhagnFloat.dp)
                .size(110.5.dp, 74.dp),
        )
        // The scan line uses the same padding and float offset as the photo card, plus the sweep,
        // so it moves with the card. At sweep 74 the 3dp line sits just below the card's bottom
        // edge, then jumps back to the top.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 58.5.dp, top = 62.5.dp)
                .offset(y = (jiaozhagnFloat + scanSweep).dp)
                .width(110.5.dp)
                .height(3.dp)
                .background(UploadModeDeepUploadColor.copy(alpha = 0.75f)),
        )
    }
}
