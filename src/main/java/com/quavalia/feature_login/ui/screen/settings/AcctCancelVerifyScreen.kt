/*
 * Builds the identity check that comes before account cancellation: the user enters a phone number
 * and a verification code, requests a code, and then taps next. AcctCancelVerifyScreen wraps the
 * private content and a LoadingView, and the content keeps the phone, code and countdown as local
 * state. PhoneRow and VerifyCodeInputRow hold no state of their own: they get the current text and
 * send raw edits back, and the content filters those edits before storing them. The caller starts
 * the 60-second countdown by passing a higher sendCodeSuccessVersion after a send succeeds, and it
 * receives requests only through onSendCodeClick and onNextClick.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.components.LoadingView
import com.quavalia.commom.ui.theme.QuavaLiaColors
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.feature_login.ui.components.common.CenterTitleBackTopBar

/**
 * 注销账号，验证身份页
 *
 * UI 结构
 * - 顶部标题栏：居中标题 + 左返回箭头
 * - “请先验证身份” 标题 + 说明文字
 * - 手机号输入 + 验证码输入
 * - 底部渐变按钮“下一步”
 */
@Composable
fun AcctCancelVerifyScreen(
    phone: String,
    isLoading: Boolean,                 // 发送验证码按钮 loading 状态
    sendCodeSuccessVersion: Int,        // 发送验证码成功累加版本（外部控制触发倒计时）
    onBackClick: () -> Unit,
    onSendCodeClick: (phone: String) -> Unit,
    onNextClick: (phone: String, verifyCode: String) -> Unit,
) {
    // LoadingView is declared after the content inside the same Surface, so it is laid out over
    // the form and is handed the same isLoading flag that disables the send link.
    Surface() {
        // Colors are read from the composition local once here and passed down explicitly to every
        // child composable.
        val colors = LocalQuavaLiaColors.current
        AcctCancelVerifyContent(
            colors = colors,
            phone = phone,
            isLoading = isLoading,
            sendCodeSuccessVersion = sendCodeSuccessVersion,
            onBackClick = onBackClick,
            onSendCodeClick = onSendCodeClick,
            onNextClick = onNextClick,
        )
        LoadingView(isLoading, "发送中...")
    }
}

@Composable
private fun AcctCancelVerifyContent(
    colors: QuavaLiaColors,
    phone: String,
    isLoading: Boolean,
    sendCodeSuccessVersion: Int,
    onBackClick: () -> Unit,
    onSendCodeClick: (String) -> Unit,
    onNextClick: (phone: String, verifyCode: String) -> Unit,
) {
    // 手机号输入状态，使用 rememberSaveable 以在接近低内存/配置变化时恢复
    val phoneInput = rememberSaveable(phone) { mutableStateOf(phone.take(11)) }
    // Unlike phoneInput, which is keyed on phone and resets to its first 11 characters when a
    // different phone is passed in, the code has no key and keeps its value across such changes.
    val verifyCodeInput = rememberSaveable { mutableStateOf("") }

    // 倒计时相关
    val countdownSeconds = remember { mutableIntStateOf(0) }
    // The same FocusManager closes the keyboard from both IME actions and from the next button.
    val keyboard = LocalFocusManager.current
    // 当 countdownSeconds 变化时触发倒计时循环
    LaunchedEffect(countdownSeconds.intValue) {
        // The effect is keyed on the counter itself, so each decrement cancels and relaunches it:
        // 60 waits one second and becomes 59, which relaunches, and so on until 0, where the check
        // fails and the loop stops after about 60 seconds. The counter never goes below 0 because
        // it only decrements when positive.
        if (countdownSeconds.intValue > 0) {
            delay(1000)
            countdownSeconds.intValue--
        }
    }

    // 当外部传入的 sendCodeSuccessVersion 增加时（发送验证码成功后），启动倒计时
    LaunchedEffect(sendCodeSuccessVersion) {
        // The effect runs on first composition and again on each change of the value, so any
        // positive version that differs from the previous one resets the counter to 60, even
        // mid-countdown. The initial 0 starts nothing, and passing the same version again does not
        // restart it.
        if (sendCodeSuccessVersion > 0) {
            countdownSeconds.intValue = 60
        }
    }

    // The Spacer with weight(1f) further down takes all spare height in this column, which pins
    // the next button to the bottom.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(colors.basic_color_bg_f7f7f7_000000)) {

        // Top bar
        CenterTitleBackTopBar(colors, "账号注销", onBackClick = onBackClick)

        Spacer(modifier = Modifier.height(64.dp))

        // Title
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 33.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "请先验证身份",
                color = colors.basic_color_txt_333333_ffffff,
                fontSize = 24.sp,
                fontWeight = FontWeight(500),
            )
            Spacer(modifier = Modifier.height(12.dp))

            Text(text = "输入账号绑定手机号接受的验证码进行验证",
                color = colors.basic_color_txt_878787_ffffff,
                fontSize = 13.sp,
            )
            Spacer(modifier = Modifier.height(42.dp))

            // 手机号输入行（前缀 +86 固定，输入框最多保留 11 位数字）
            val focusManager = keyboard
            // Edits are cleaned before storing: pasting "138-0013-8000" keeps "13800138000", and
            // any digits past the eleventh are dropped.
            PhoneRow(
                phone = phoneInput.value,
                colors = colors,
                focusManager = focusManager,
                onPhoneChange = { new ->
                    // 1. 仅保留数字
                    val digitsOnly = new.filter { it.isDigit() }
                    // 2. 截取前 11 位
                    phoneInput.value = digitsOnly.take(11)
                }
            )
            Spacer(modifier = Modifier.height(10.dp))
            // 下划线
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = colors.basic_color_bg_d1d1d1_eeeeee
            )

            Spacer(modifier = Modifier.height(20.dp))
            // 验证码输入行
            val canSendCode = phoneInput.value.length == 11
            // Code edits are cut to digits and at most 6 characters, and the send link receives
            // the already-filtered phone.
            VerifyCodeInputRow(
                colors = colors,
                code = verifyCodeInput.value,
                countdownSeconds = countdownSeconds.intValue,
                isLoading = isLoading,
                isPhoneValid = canSendCode,
                focusManager = focusManager,
                onCodeChange = { new ->
                    verifyCodeInput.value = new.filter { c -> c.isDigit() }.take(6)
                },
                onSendCodeClick = {
                    // 触发外部发送回调
                    onSendCodeClick(phoneInput.value)
                }
            )

            Spacer(modifier = Modifier.height(10.dp))
            // 下划线
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = colors.basic_color_bg_d1d1d1_eeeeee
            )
        }



        // 将按钮放到页面底部
        Spacer(modifier = Modifier.weight(1f))
        // 下一步按钮
        val canSubmit = phoneInput.value.length == 11 &&
            (verifyCodeInput.value.length == 4 || verifyCodeInput.value.length == 6)
        // Focus is cleared before calling onNextClick so the keyboard closes, and then the current
        // stored values are passed up.
        GradientButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp, vertical = 30.dp),
            text = "下一步",
            onClick = {
                keyboard.clearFocus()
                onNextClick(phoneInput.value, verifyCodeInput.value)
            },
            enabled = canSubmit
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
private fun PhoneRow(
    phone: String,
    colors: QuavaLiaColors,
    focusManager: FocusManager,
    onPhoneChange: (String) -> Unit,
) {
    // The "+86" prefix is plain text beside the field and is never part of the value passed to
    // onPhoneChange. The field's Next action clears focus rather than moving it to the code field.
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically) {
        // 前缀 +86
        Text(
            text = "+86",
            color = colors.basic_color_txt_333333_ffffff,
            fontSize = 18.sp,
        )
        // Phone input.
        BasicTextField(
            value = phone,
            onValueChange = onPhoneChange,
            modifier = Modifier
                .weight(1f)
                .padding(start = 18.dp),
            textStyle = TextStyle(
                color = colors.basic_color_txt_333333_ffffff,
                fontSize = 18.sp,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.clearFocus() },
            ),
            singleLine = true,
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder shows only while the value is empty, and innerTextField is
                    // composed after it in the same Box, so the cursor still draws on top of the
                    // hint.
                    if (phone.isEmpty()) {
                        Text(
                            text = "输入手机号",
                            color = colors.basic_color_bg_a5a5a5_eeeeee,
                            fontSize = 18.sp,
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}

@Composable
private fun VerifyCodeInputRow(
    colors: QuavaLiaColors,
    code: String,
    countdownSeconds: Int,
    isLoading: Boolean,
    isPhoneValid: Boolean,
    focusManager: FocusManager,
    onCodeChange: (String) -> Unit,
    onSendCodeClick: () -> Unit,
)
{
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {


        // This field forwards raw edits to onCodeChange, which does the digit filtering; the Done
        // action just closes the keyboard.
        BasicTextField(
            value = code,
            onValueChange = onCodeChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(
                color = colors.basic_color_txt_333333_ffffff,
                fontSize = 16.sp,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            singleLine = true,
            decorationBox = { innerTextField ->
                Box {
                    if (code.isEmpty()) {
                        Text(
                            text = "输入验证码",
                            color = colors.basic_color_bg_a5a5a5_eeeeee,
                            fontSize = 16.sp,
                        )
                    }
                    innerTextField()
                }
            }
        )

        // A positive countdown replaces the link text with the remaining seconds, for example
        // "42s".
        val isSending = countdownSeconds > 0
        // The link is clickable only when the countdown is 0, the phone is valid and no send is
        // loading. The color follows the same rules: it is grey while counting, grey while
        // loading, grey for an invalid phone, and blue only in the state where a click is
        // accepted.
        Text(
            text = if (isSending) "${countdownSeconds}s" else "发送验证码",
            modifier = Modifier
                .padding(start = 16.dp)
                .clickable(
                    enabled = countdownSeconds == 0 && isPhoneValid && !isLoading,
                    onClick = { onSendCodeClick() }
                ),
            color = if (isSending) colors.basic_color_bg_a5a5a5_eeeeee else if (isLoading) colors.basic_color_bg_a5a5a5_eeeeee else if (isPhoneValid) Color(0xFF4377EC) else colors.basic_color_bg_a5a5a5_eeeeee,
            fontSize = 16.sp,
            fontWeight = FontWeight.W400
        )
    }
}


@Preview
@Composable
private fun AcctCancelVerifyScreenPreview() {
    // The preview uses version 0 so no countdown starts, and it leaves all callbacks empty.
    AcctCancelVerifyScreen(
        phone = "13201234567",
        isLoading = false,
        sendCodeSuccessVersion = 0,
        onBackClick = {},
        onSendCodeClick = {},
        onNextClick = { _, _ -> })
}
