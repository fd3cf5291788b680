/*
 * Builds the login screen from the state flows of LoginViewModel and turns taps and typed digits
 * into calls back into that model. There are two steps. While verifyCodeState is 0, the user picks
 * how to log in and accepts the privacy terms; otherwise a four-digit code entry is shown.
 * loginType chooses between eLogin with the masked number (0) and typing a phone number for
 * getVerifyCode (1). privateState gates both actions: 1 runs the action at once, 0 leads to 2,
 * which opens LoginPrivateDialog to confirm first. A back image steps from the code entry to the
 * first step, or from phone entry to the masked number.
 */
package com.quavalia.feature_login.ui.screen.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.R
import com.quavalia.feature_login.data.model.LoginState
import com.quavalia.feature_login.ui.components.common.CountdownTimer
import com.quavalia.feature_login.ui.components.common.OverlappingAvatars
import com.quavalia.feature_login.ui.components.login.PartiallyClickableText
import com.quavalia.feature_login.ui.dialog.account.LoginPrivateDialog
import com.quavalia.feature_login.ui.viewmodel.LoginViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Wraps Login in a Surface, so the screen gets the theme's surface colours; it passes modifier,
 * viewModel and onPrivacyClick on by position in Login's parameter order.
 */
@Composable
internal fun LoginScreen(
    viewModel: LoginViewModel,
    modifier: Modifier = Modifier,
    onPrivacyClick: (String) -> Unit
) {
    Surface() {
        Login(modifier, viewModel, onPrivacyClick)
    }

}


/**
 * Recomposes whenever loginState or resultState emits, and picks the whole layout from uiState.
 * showBottomSheet is the only dialog flag kept in the composable itself; every other flag lives in
 * the view model.
 */
@Composable
internal fun Login(
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel,
    onPrivacyClick: (String) -> Unit,
) {
    // collectAsState holds the latest loginState value, so every field read below reflects the
    // most recent emission.
    val uiState by viewModel.loginState.collectAsState()
    // Kept with remember rather than rememberSaveable, so it goes back to false if the activity is
    // recreated.
    var showBottomSheet by remember { mutableStateOf(false) }
    val resultState by viewModel.resultState.collectAsState()
    // Runs on every recomposition, so it logs again each time any part of uiState or resultState
    // changes.
    JLog.i("AiLogin", "LoginType = ${uiState.loginType}")
    val focusRequester = remember { FocusRequester() }
    val pinFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // This scope belongs to the composition, so the delayed privacy-state update started at 250 is
    // cancelled if Login leaves the screen first.
    val coroutineScope = rememberCoroutineScope()
    Box {
        // The top padding of 120.dp leaves room for the back image, which the Box draws over this
        // column at top = 60.dp.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 16.dp, top = 120.dp, end = 16.dp, bottom = 0.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val loginAvatars = listOf(
                R.drawable.login_icon_1,
                R.drawable.login_icon_2,
                R.drawable.login_icon_3,
                R.drawable.login_icon_4
            )
            OverlappingAvatars(loginAvatars)
            Text(
                text = stringResource(R.string.login_welcom_login),
                modifier = Modifier.padding(top = 10.dp),
                style = TextStyle(
                    color = LocalQuavaLiaColors.current.basic_color_txt_636363_ffffff,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(300)
                )
            )
            // Any non-zero verifyCodeState shows the code entry; the back button at 356 only
            // treats the value 1 as the code step.
            if (uiState.verifyCodeState == 0) {
                // With loginType 0 the masked number from the view model is shown as plain text,
                // and no typing is possible.
                if (uiState.loginType == 0) {
                    Row(
                        modifier = Modifier.height(110.dp), verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = (uiState.numberMask),
                            style = TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight(700),
                                color = MaterialTheme.colorScheme.onBackground
                            )
                        )
                        Spacer(Modifier.width(8.dp))
                        // Loaded here so the drawBehind lambda can draw it behind the label text.
                        val imageBitmap = ImageBitmap.imageResource(R.drawable.login_change_bg)
                        Text(
                            text = ("更换"),
                            modifier = Modifier
                                .drawBehind {
                                    // drawBehind comes before padding in the chain, so size covers
                                    // the padded area and the bitmap is stretched across the whole
                                    // label. The clickable also covers that padding.
                                    drawImage(
                                        image = imageBitmap, dstSize = IntSize(
                                            size.width.toInt(),
                                            size.height.toInt()
                                        ), blendMode = BlendMode.SrcOver
                                    )
                                }
                                .clickable {
                                    // Changing loginType to 1 recomposes into the phone-entry row,
                                    // whose LaunchedEffect then focuses the field.
                                    viewModel.updateLoginType(1)

                                }
                                .padding(start = 9.dp, top = 3.dp, end = 9.dp, bottom = 3.dp),

                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight(300),
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        )
                    }
                } else {
                    Row(
                        modifier = modifier
                            .padding(start = 16.dp, end = 16.dp)
                            .height(110.dp),
                        verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = ("+86"),
                            style = TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight(500),
                                color = MaterialTheme.colorScheme.onBackground
                            )
                        )
                        Spacer(Modifier.width(16.dp))
                        // remember has no key, so the field starts from uiState.phone only when
                        // this branch enters the composition. After that, local edits and
                        // updatePhoneNumber are kept in step by onValueChange.
                        var value by remember {
                            mutableStateOf(
                                TextFieldValue(
                                    text = (uiState.phone),
                                    selection = TextRange((uiState.phone).length)
                                )
                            )
                        }
                        // The whole edit is rejected if it has any non-digit or more than 11
                        // characters; for example, pasting "138-1234" leaves both value and the
                        // view model unchanged.
                        BasicTextField(
                            value = value,
                            onValueChange = { newText ->
                                // 添加输入验证逻辑，例如限制输入长度为 11 位
                                if (newText.text.all { it.isDigit() } && newText.text.length <= 11) {
                                    viewModel.updatePhoneNumber(newText.text)
                                    value = newText
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            textStyle = TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight(500),
                                color = MaterialTheme.colorScheme.onBackground,
                            ),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.onBackground)
                        )
                        // Unit as the key makes this run once each time the phone row appears. The
                        // 200 ms delay comes before requestFocus, and the field only takes focus
                        // if the effect is still active then.
                        LaunchedEffect(key1 = Unit, block = {
                            delay(200)
                            focusRequester.requestFocus()
                        })
                    }
                    Spacer(Modifier.height(4.dp))
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp),
                        thickness = 0.5.dp,
                        color = MaterialTheme.colorScheme.outline
                    )
                }
                // The phone branch adds a 4.dp spacer and a 0.5.dp divider (4.5.dp in total), so
                // 25.5 + 4.5 = 30 puts the button at the same height in both modes.
                Spacer(Modifier.height(if (uiState.loginType == 1) 25.5.dp else 30.dp))
                val verifyCodeValue =
                    if (uiState.loginType == 1) {
                        stringResource(R.string.login_verify_code)
                    } else {
                        stringResource(R.string.login_e_login)
                    }
                // With loginType 1 the phone must be exactly 11 digits, so 10 digits keeps the
                // button disabled. With loginType 0 the masked number must have been fetched. Both
                // also need resultState to be 0.
                val enable =
                    if (uiState.loginType == 1)
                        uiState.phone.isNotEmpty()
                                && uiState.phone.length == 11
                                && resultState == 0
                    else
                        uiState.isNumberMaskFetched && resultState == 0
                GradientButton(
                    modifier = Modifier.Companion.fillMaxWidth(),
                    text = verifyCodeValue,
                    onClick = {
                        if (uiState.privateState == 1) {
                            if (uiState.loginType == 1) {
                                viewModel.getVerifyCode()
                            } else {
                                viewModel.eLogin()
                            }
                            showBottomSheet = true
                        } else {
                            // Clearing focus first dismisses the keyboard. After 50 ms,
                            // privateState 2 and showBottomSheet true together make the dialog at
                            // 270 compose as visible.
                            focusManager.clearFocus()
                            coroutineScope.launch {
                                delay(50)
                                viewModel.updatePrivateState(2)
                                showBottomSheet = true
                            }
                        }
                    },
                    enabled = enable,
                )
                Spacer(Modifier.height(13.dp))
                // The toggle maps 0 to 1, and any other value, including 2, to 0.
                PartiallyClickableText(
                    onCheckClick = {
                        viewModel.updatePrivateState(if (uiState.privateState == 0) 1 else 0)
                    },
                    isChecked = uiState.privateState == 1,
                    onPrivacyClick = onPrivacyClick
                )

                Spacer(Modifier.height(33.dp))

                // Composed only while privateState is 2; visible still follows showBottomSheet.
                if (uiState.privateState == 2) {
                    // Dismissing hides the dialog and leaves the terms unaccepted (0). Confirming
                    // runs the same action the button would have run, then marks the terms
                    // accepted (1), so the next button tap skips the dialog.
                    LoginPrivateDialog(
                        visible = showBottomSheet, onDismiss = {
                            showBottomSheet = false
                            viewModel.updatePrivateState(0)
                        }, onConfirm = {
                            if (uiState.loginType == 1) {
                                viewModel.getVerifyCode()
                            } else {
                                viewModel.eLogin()
                            }
                            showBottomSheet = false
                            viewModel.updatePrivateState(1)
                        },
                        onPrivacyClick = onPrivacyClick
                    )

                }

            } else {
                Spacer(Modifier.height(88.dp))
                // Keyed to nothing, so it starts from uiState.verifyCode each time the code step
                // appears; the back button clears that code, so returning starts with an empty
                // field.
                var value by remember {
                    mutableStateOf(
                        TextFieldValue(
                            text = (uiState.verifyCode),
                            selection = TextRange((uiState.verifyCode).length)
                        )
                    )
                }
                // Input is capped at four digits by the same whole-edit rejection as the phone
                // field; five digits or any letter leave the field as it was.
                BasicTextField(
                    value = value,
                    onValueChange = { newText ->
                        // 添加输入验证逻辑，例如限制输入长度为 4 位
                        if (newText.text.all { it.isDigit() } && newText.text.length <= 4) {
                            // Compared before value is replaced. For example, going from "123" to
                            // "1234" gives true and login starts, while moving the cursor within
                            // "1234" gives false.
                            val textChanged = newText.text != value.text
                            viewModel.updateVerifyCode(newText.text)
                            value = newText
                            // Login starts as soon as the accepted text reaches four digits; a
                            // change that leaves the digits as they were, such as a cursor move,
                            // does not call phoneLogin again.
                            if (newText.text.length == 4 && textChanged) {
                                viewModel.phoneLogin()
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(pinFocusRequester),
                    textStyle = TextStyle(
                        fontSize = 20.sp,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onBackground
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.onBackground),
                )

                Spacer(Modifier.height(4.dp))
                HorizontalDivider(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .fillMaxWidth(),
                    thickness = 0.5.dp,
                    color = MaterialTheme.colorScheme.outline
                )
                Spacer(Modifier.height(13.dp))
                // The onFinish callback asks for a fresh code through getVerifyCode. The timer
                // starts at 60 seconds.
                CountdownTimer(
                    seconds = 60,
                    onFinish = {
                        viewModel.getVerifyCode()
                    },

                    )
                // Focuses the code field 100 ms after this step appears, so the number keyboard
                // can open without a tap.
                LaunchedEffect(key1 = Unit, block = {
                    delay(100)
                    pinFocusRequester.requestFocus()
                })

            }
        }

        // In shouldShowBackButton, && binds tighter than ||. The image shows in phone entry unless
        // numberMask is "-1", and always during the code step.
        if (shouldShowBackButton(uiState)) {
            Image(
                painter = painterResource(com.quavalia.common.R.drawable.basic_ic_back),
                modifier = Modifier
                    .clickable {
                        // From the code step it returns to the first step and empties the stored
                        // code; otherwise it switches from phone entry back to the masked number.
                        if (uiState.verifyCodeState == 1) {
                            viewModel.updateVerifyCodeState(0)
                            viewModel.updateVerifyCode("")
                        } else {
                            viewModel.updateLoginType(0)
                        }
                    }
                    .padding(start = 12.dp, top = 60.dp)
                    .size(40.dp),
                contentDescription = "image description",
                contentScale = ContentScale.None
            )
        }
    }

}

// 辅助函数来决定是否显示返回按钮
fun shouldShowBackButton(loginState: LoginState): Boolean {
    // 根据具体的逻辑来判断何时显示返回按钮
    return loginState.loginType == 1 && loginState.numberMask != "-1" ||
            loginState.verifyCodeState != 0
}

/**
 * Renders QuavaLiaAppTheme with an empty content lambda, so the preview shows no login controls.
 */
@Preview(showSystemUi = true)
@Composable
fun LoginPreview() {
    QuavaLiaAppTheme {
    }
}
