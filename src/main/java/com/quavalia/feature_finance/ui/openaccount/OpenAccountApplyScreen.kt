/*
 * Renders the phone-confirmation step of an account-opening flow. It shows a card with the masked
 * phone number, a security notice, an optional error line, and a pinned bottom bar with an
 * agreement checkbox and a confirm button, plus a floating voice toggle and an agreement dialog
 * when needed. All displayed values come from the view model's uiState flow, and every user action
 * goes to a view-model method rather than to local state. Navigation to the ID-card step is driven
 * by state: a non-null navigateIdCardPhone triggers onNavigateIdCard, followed by consumeNavigate.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.R
import com.quavalia.feature_finance.data.AgreementDialogContents
import com.quavalia.feature_finance.ui.components.AgreementConfirmDialog
import com.quavalia.feature_finance.ui.openaccount.components.OpenAccountStepIndicator
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar
import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import com.quavalia.feature_finance.ui.verify.components.VerifyVoiceFloat

/**
 * Colours shared by this screen and its two private composables. Primary and PrimaryDark are the
 * two stops of the confirm button's gradient when it is active.
 */
private val PageBg = Color(0xFFF8F9FA)
private val Primary = Color(0xFF3B5BDB)
private val PrimaryDark = Color(0xFF364FC7)
private val Soft = Color(0xFFDBE4FF)
private val SoftBg = Color(0xFFEDF2FF)
private val TextMain = Color(0xFF212529)
private val TextSub = Color(0xFF495057)
private val TextMuted = Color(0xFF868E96)
private val Danger = Color(0xFFC92A2A)
private val DividerGray = Color(0xFFDEE2E6)

@Composable
fun OpenAccountApplyScreen(
    viewModel: OpenAccountApplyViewModel,
    onBack: () -> Unit,
    onNavigateIdCard: (String) -> Unit,
    onShowAgreement: () -> Unit = {},
) {
    // collectAsState recomposes the screen on each new uiState emission, so every field read below
    // stays current.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on navigateIdCardPhone, so the effect restarts only when that value changes, and a
    // null value does nothing. consumeNavigate is called right after navigating so the view model
    // can clear the pending phone. If it stayed set, re-entering this screen would relaunch the
    // effect and navigate again.
    LaunchedEffect(uiState.navigateIdCardPhone) {
        uiState.navigateIdCardPhone?.let {
            onNavigateIdCard(it)
            viewModel.consumeNavigate()
        }
    }

    // Back is intercepted only while the dialog is visible, and closes the dialog. Otherwise the
    // handler is disabled and back falls through to the host's default handling; onBack is wired
    // only to the navbar button.
    BackHandler(enabled = uiState.agreementVisible) {
        viewModel.dismissAgreement()
    }

    Box(Modifier.fillMaxSize().background(PageBg)) {
        Column(Modifier.fillMaxSize()) {
            FinanceNavbar(
                title = "开户申请",
                onBack = onBack,
                showDivider = false,
            )

            // weight(1f) gives the scrolling area all the height the navbar and bottom bar leave
            // free. This keeps the bottom bar pinned while the card content scrolls on short
            // screens.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                // Step 1 marks this screen as the first stage in the shared step indicator.
                OpenAccountStepIndicator(step = 1)

                Column(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    // Modifier order matters here. The shadow comes first with clip = false so it
                    // draws outside the rounded bounds. The clip, border and background then share
                    // the same 16dp shape, and padding is applied last so it only insets the
                    // content.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .shadow(
                                2.dp,
                                RoundedCornerShape(16.dp),
                                clip = false,
                                ambientColor = TextMain.copy(alpha = 0.04f),
                                spotColor = TextMain.copy(alpha = 0.04f),
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.dp, DividerGray, RoundedCornerShape(16.dp))
                            .background(Color.White)
                            .padding(horizontal = 24.dp, vertical = 28.dp),
                    ) {
                        Text(
                            "确认您的手机号",
                            color = TextMain,
                            fontSize = 22.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            FinanceAssetImage("certify/apply-phone.svg", Modifier.size(24.dp))
                            Spacer(Modifier.width(14.dp))
                            // maskedPhone is shown as given; no masking or formatting happens in
                            // this composable.
                            Text(
                                uiState.maskedPhone,
                                color = TextMain,
                                fontSize = 24.sp,
                                lineHeight = 30.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 3.sp,
                            )
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(SoftBg)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        FinanceAssetImage("balance/shield-check.svg", Modifier.size(20.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "本平台接入公安三所认证体系，为您的账户安全保驾护航",
                            color = TextSub,
                            fontSize = 14.sp,
                            lineHeight = 21.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.weight(1f),
                        )
                    }

                    // An empty errorText means no error. The spacer sits inside the check so no
                    // gap is left when there is nothing to show.
                    if (uiState.errorText.isNotEmpty()) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            uiState.errorText,
                            color = Danger,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }

                    Spacer(Modifier.height(24.dp))
                }
            }

            // Kept outside the scroll column, so the agreement row and button always stay visible
            // at the bottom.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp)
                    .padding(top = 12.dp, bottom = 22.dp),
            ) {
                AgreementRow(
                    checked = uiState.agreed,
                    onToggle = viewModel::toggleAgree,
                    onShowAgreement = onShowAgreement,
                )
                Spacer(Modifier.height(12.dp))
                // enabled depends only on loading. agreed changes only the button's look, so a tap
                // while unchecked still reaches onConfirm and the view model decides what happens.
                ConfirmButton(
                    agreed = uiState.agreed,
                    enabled = !uiState.loading,
                    onClick = viewModel::onConfirm,
                )
            }
        }

        // Declared after the column, so it draws above it. The 130dp bottom padding lifts it clear
        // of the bottom bar at the end corner.
        VerifyVoiceFloat(
            active = uiState.voicePlaying,
            onToggle = viewModel::onVoiceToggle,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 14.dp, bottom = 130.dp),
        )

        // Drawn last in the Box so it overlays the page and the voice float. onOpenLink ignores both
        // of its arguments and only opens the agreement page.
        if (uiState.agreementVisible) {
            // Agreeing in the dialog goes to onAgreeContinue, and dismissing it goes to the same
            // dismissAgreement used by the back handler.
            AgreementConfirmDialog(
                content = AgreementDialogContents.openAccountPrivacy,
                onDismiss = viewModel::dismissAgreement,
                onAgree = viewModel::onAgreeContinue,
                onOpenLink = { _, _ -> onShowAgreement() },
            )
        }
    }
}

@Composable
private fun AgreementRow(
    checked: Boolean,
    onToggle: () -> Unit,
    onShowAgreement: () -> Unit,
) {
    // remember has no keys because the text is constant, so it is built once and the same instance
    // is used in the click hit test.
    val annotated = androidx.compose.runtime.remember {
        buildAnnotatedString {
            append("我已阅读并同意")
            // The annotation is pushed before the style, and the two pops close them in reverse
            // order. Both cover exactly the bracketed title and nothing after it.
            pushStringAnnotation("privacy", "privacy")
            pushStyle(SpanStyle(color = Primary))
            append("《用户隐私政策》")
            pop()
            pop()
        }
    }
    // Top alignment keeps the checkbox level with the first line if the text wraps; the 3dp top
    // padding on the text nudges it to match the icon.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // tint = Color.Unspecified keeps the drawable's own colours instead of applying the
        // default content tint.
        IconButton(onClick = onToggle, modifier = Modifier.size(24.dp)) {
            Icon(
                painter = painterResource(
                    if (checked) R.drawable.login_checked_icon else R.drawable.login_unchecked_icon,
                ),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        Spacer(Modifier.width(6.dp))
        // The whole text acts as a label for the checkbox. Only taps on the annotated title open
        // the agreement, and every other tap toggles.
        ClickableText(
            text = annotated,
            modifier = Modifier.padding(top = 3.dp),
            style = TextStyle(color = TextSub, fontSize = 12.sp, lineHeight = 18.sp),
            onClick = { offset ->
                val hit = annotated.getStringAnnotations("privacy", offset, offset).isNotEmpty()
                if (hit) onShowAgreement() else onToggle()
            },
        )
    }
}

@Composable
private fun ConfirmButton(
    agreed: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // One shape instance is shared by the shadow and the clip so their outlines match.
    val shape = RoundedCornerShape(28.dp)
    // A private interaction source with indication = null removes the ripple; the button gives no
    // visual press feedback.
    val source = androidx.compose.runtime.remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxWidth()
            .height(52.dp)
            .shadow(
                if (agreed && enabled) 6.dp else 0.dp,
                shape,
                ambientColor = Primary.copy(alpha = 0.30f),
                spotColor = Primary.copy(alpha = 0.30f),
            )
            .clip(shape)
            .background(
                brush = if (agreed) {
                    Brush.linearGradient(
                        listOf(
                            Primary.copy(alpha = if (enabled) 1f else 0.72f),
                            PrimaryDark.copy(alpha = if (enabled) 1f else 0.72f),
                        ),
                    )
                } else {
                    // A two-stop gradient of one colour gives a flat grey fill. This lets both
                    // branches pass a Brush to the same background call.
                    Brush.linearGradient(listOf(DividerGray, DividerGray))
                },
            )
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label colour follows agreed only, so while loading the text stays white over the
        // faded gradient.
        Text(
            "确认",
            color = if (agreed) Color.White else TextMuted,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
