/*
 * Renders the result page shown after an account is opened: a navbar, a scrollable area with a
 * success card and an info card, a home button pinned below it, and a floating voice toggle drawn
 * on top. The caller supplies maskedPhone and submitTime and shows them unchanged. The caller also
 * handles navigation through onBack and onHome. The view model's uiState is collected so that
 * voicePlaying drives the toggle's active look. Taps on the toggle go back to the view model
 * through onVoiceToggle, so the view model owns the playing state.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar
import com.quavalia.feature_finance.ui.verify.components.VerifyVoiceFloat

@Composable
fun OpenAccountSuccessScreen(
    viewModel: OpenAccountSuccessViewModel,
    maskedPhone: String,
    submitTime: String,
    onBack: () -> Unit,
    onHome: () -> Unit
) {
    // collectAsState recomposes the screen each time uiState emits, so the voice toggle follows
    // the view model without any local copy of the state.
    val state by viewModel.uiState.collectAsState()
    // Remembered so the animation progress survives recomposition. It starts at 0, so the icon is
    // invisible and zero-sized on the first frame.
    val scale = remember { Animatable(0f) }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition. It is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        // Called before animateTo, so the pop-in starts only after scheduleVoice returns.
        viewModel.scheduleVoice()
        // The second control point's y of 1.56 is above 1, so the curve briefly passes the target
        // before settling back to 1 over 450 ms.
        scale.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 450,
                easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1.0f)
            )
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg)
    ) {
        Column(Modifier.fillMaxSize()) {
            FinanceNavbar(
                title = "开户结果",
                onBack = onBack,
                textColor = TextMain,
                showDivider = false
            )
            // weight(1f) gives this column all height left after the navbar and the bottom button
            // bar, so only this middle part scrolls. The two paddings add up, so the bottom inset
            // is 16 + 40 = 56dp.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .padding(bottom = 40.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(4.dp, RoundedCornerShape(12.dp), ambientColor = CardShadow, spotColor = CardShadow)
                        .clip(RoundedCornerShape(12.dp))
                        .background(CardBg)
                        .padding(start = 20.dp, top = 32.dp, end = 20.dp, bottom = 26.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(88.dp)
                            // Pop-in: scale overshoots past 1 while alpha stays clamped
                            .graphicsLayer {
                                scaleX = scale.value
                                scaleY = scale.value
                                // Scale can exceed 1 during the overshoot, for example 1.08.
                                // Clamping keeps alpha at 1 there instead of passing an
                                // out-of-range value.
                                alpha = scale.value.coerceIn(0f, 1f)
                            }
                            .clip(CircleShape)
                            .background(Success.copy(alpha = 0.14f)),
                        contentAlignment = Alignment.Center
                    ) {
                        FinanceAssetImage(
                            relativePath = "balance/success.svg",
                            modifier = Modifier.size(48.dp),
                            scale = ContentScale.Fit,
                            contentDescription = "开户成功"
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = "开户成功",
                        color = TextMain,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "恭喜！您的账户已开通成功",
                        color = TextSecondary,
                        fontSize = 15.sp,
                        lineHeight = 22.sp
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(4.dp, RoundedCornerShape(12.dp), ambientColor = CardShadow, spotColor = CardShadow)
                        .clip(RoundedCornerShape(12.dp))
                        .background(CardBg)
                        .padding(horizontal = 20.dp, vertical = 4.dp)
                ) {
                    // Only the first row draws a divider, so a line separates the two rows without
                    // one under the last.
                    SuccessInfoRow(label = "手机号", value = maskedPhone, showDivider = true)
                    SuccessInfoRow(label = "提交时间", value = submitTime, showDivider = false)
                }
            }

            // This bar sits after the weighted column in the outer Column, so it stays fixed at
            // the bottom. It takes 12 + 52 + 12 = 76dp of height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PageBg)
                    .padding(horizontal = 16.dp)
                    .padding(top = 12.dp, bottom = 12.dp)
            ) {
                // Remembered so the same source is kept across recompositions. It is passed with
                // indication = null, so taps show no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // The shadow is drawn with clip = false before clip, so the tinted glow spreads
                // outside the rounded shape. The background and the tap area are still cut to the
                // 16dp corners.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .shadow(8.dp, RoundedCornerShape(16.dp), clip = false, ambientColor = Primary.copy(alpha = 0.3f), spotColor = Primary.copy(alpha = 0.3f))
                        .clip(RoundedCornerShape(16.dp))
                        .background(Primary)
                        .clickable(interactionSource = interactionSource, indication = null, onClick = onHome),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "返回首页",
                        color = Color.White,
                        fontSize = 18.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Declared last in the outer Box, so it draws over the page. The 130dp bottom padding
        // places it above the 76dp button bar, so the two do not overlap.
        VerifyVoiceFloat(
            active = state.voicePlaying,
            onToggle = viewModel::onVoiceToggle,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 14.dp, bottom = 130.dp)
        )
    }
}

/**
 * Lays out one label and value pair across the full width, with an optional 1dp divider below it.
 */
@Composable
private fun SuccessInfoRow(label: String, value: String, showDivider: Boolean) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 15.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = label,
                color = TextSecondary,
                fontSize = 15.sp,
                lineHeight = 22.sp
            )
            // The weighted spacer takes all free width, which pushes the value to the right edge
            // whatever the label's length.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = value,
                color = TextMain,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp
            )
        }
        // The divider is drawn inside this Column, below the row's 15dp vertical padding, so it
        // spans the card's inner width.
        if (showDivider) {
            Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Divider))
        }
    }
}

/**
 * These colours are private to this file, so changing one affects only this screen and its rows.
 */
private val PageBg = Color(0xFFF8F9FA)
private val CardBg = Color.White
private val TextMain = Color(0xFF212529)
private val TextSecondary = Color(0xFF495057)
private val Primary = Color(0xFF3B5BDB)
private val Success = Color(0xFF2B8A3E)
private val Divider = Color(0xFFE9ECEF)
/**
 * Its alpha byte is 0x0D, about 5% opacity, which keeps both card shadows faint.
 */
private val CardShadow = Color(0x0D212529)
