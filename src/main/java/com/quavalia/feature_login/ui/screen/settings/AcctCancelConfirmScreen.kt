/*
 * Shows an account-cancellation confirmation screen in Compose, with a warning header, a
 * scrollable list of reminder texts, an agreement row and a next button that opens a confirm
 * dialog. The public entry point wraps a private content composable in a Surface and passes it the
 * theme colors read from LocalQuavaLiaColors. That content keeps two local state flags: the
 * agreement flag enables the button, and the dialog flag shows the dialog. The flow runs from
 * ticking the agreement, to tapping the now-enabled button, to confirming in the dialog, which
 * closes it and only then calls the caller's onConfirmClick.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.dialog.CommonConfirmDialog
import com.quavalia.commom.ui.theme.QuavaLiaColors
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.feature_login.ui.components.common.CenterTitleBackTopBar

/**
 * Kept at file level so the list is built once, not on every recomposition. ReminderContent treats
 * index 0 as an untagged introduction and bullets every later entry, so the order of the entries
 * matters.
 */
private val CancelReminderTexts = listOf(
    "注销前请认真阅读以下重要提醒。账号注销后，您将无法再使用该账号，包括但不限于：",
    "无法登录、使用该账号，并移除该账号下所有登录方式",
    "移除该账号下的实名认证信息",
    "该账号下的个人资料和历史信息都将无法找回",
    "取消所有认证身份，且无法恢复",
    "账号中所有的资产及权益被清除除",
    "无法继续在商城的交易、售后等流程",
    "当违规账号注销后，依照法律法规规定，禁止使用原账号下的注册信息在违规处罚期内重新注册账号、换绑手机号以及实名认证"
)

/**
 * Stateless for the caller: it supplies three callbacks, and all screen state lives in
 * AcctCancelConfirmContent.
 */
@Composable
fun AcctCancelConfirmScreen(
    onBackClick: () -> Unit,
    onNoticeClick: () -> Unit,
    onConfirmClick: () -> Unit
) {
    Surface {
        AcctCancelConfirmContent(
            colors = LocalQuavaLiaColors.current,
            onBackClick = onBackClick,
            onNoticeClick = onNoticeClick,
            onConfirmClick = onConfirmClick
        )
    }
}

/**
 * Takes colors as a parameter instead of reading the composition local itself, so every child here
 * uses the same palette.
 */
@Composable
private fun AcctCancelConfirmContent(
    colors: QuavaLiaColors,
    onBackClick: () -> Unit,
    onNoticeClick: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // Starts false on each fresh entry into composition, so the button begins disabled. remember
    // keeps the value across recompositions but not across configuration changes.
    var agreed by remember { mutableStateOf(false) }
    // Only set to true by the next button, and reset by each of the dialog's three exits before
    // anything else runs.
    var showDialog by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.basic_color_bg_f7f7f7_000000),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) lets this column fill whatever height the agreement row, button and
            // bottom spacer leave over. That keeps those three pinned to the bottom while only the
            // title bar and reminders scroll.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                CenterTitleBackTopBar(colors = colors, title = "账号注销", onBackClick = onBackClick)
                Spacer(modifier = Modifier.height(34.dp))
                ReminderHeader(colors = colors)
                Spacer(modifier = Modifier.height(22.dp))
                ReminderContent(
                    colors = colors,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp),
                )
            }
            // Reports the toggled value through onCheckedChange, and the lambda writes it back
            // into agreed. The row keeps no state of its own.
            NoticeAgreementRow(
                colors = colors,
                checked = agreed,
                onCheckedChange = { agreed = it },
                onNoticeClick = onNoticeClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp),
            )
            // With agreed false the button is disabled, so the dialog can't be opened until the
            // agreement is ticked.
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),
                text = "下一步",
                onClick = { showDialog = true },
                enabled = agreed,
            )
            Spacer(modifier = Modifier.height(50.dp))
        }

        // Drawn after the column inside the same Box, so the dialog sits above the screen content.
        if (showDialog) {
            CommonConfirmDialog(
                title = "注销账号\n\n确认要注销账号吗，注销后将不可恢复",
                cancelText = "取消",
                confirmText = "确认",
                onDismiss = { showDialog = false },
                onConfirm = {
                    showDialog = false
                    onConfirmClick()
                },
                onCancel = { showDialog = false },
                dismissOnClickOutside = true,
            )
        }
    }
}

@Composable
private fun ReminderHeader(colors: QuavaLiaColors) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(Color(0xFFFF4D00)),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "!", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.W700)
        }
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "重要提醒",
            color = colors.basic_color_txt_333333_ffffff,
            fontSize = 24.sp,
            fontWeight = FontWeight.W500,
        )
    }
}

@Composable
private fun ReminderContent(colors: QuavaLiaColors, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With the eight entries above, the first is shown as plain text and the other seven as
        // lines starting with a bullet.
        CancelReminderTexts.forEachIndexed { index, text ->
            // The first entry is the introduction and gets no bullet
            val displayText = if (index == 0) {
                text
            } else {
                "\u2022 $text"
            }
            Text(
                text = displayText,
                color = colors.basic_color_txt_878787_ffffff,
                fontSize = 14.sp,
                lineHeight = 24.sp,
            )
        }
    }
}

@Composable
private fun NoticeAgreementRow(
    colors: QuavaLiaColors,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onNoticeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clicking anywhere on the row toggles the value, and the radio button does the same. Both
    // send !checked, so a single tap flips the state exactly once.
    Row(
        modifier = modifier.clickable { onCheckedChange(!checked) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = checked,
            onClick = { onCheckedChange(!checked) },
            colors = RadioButtonDefaults.colors(
                selectedColor = Color(0xFF4377EC),
                unselectedColor = colors.basic_color_txt_878787_ffffff
            )
        )
        Text(text = "我已阅读并知晓了", color = colors.basic_color_txt_878787_ffffff, fontSize = 14.sp)
        Text(
            text = "《账号注销须知》",
            modifier = Modifier.clickable { onNoticeClick() },
            color = Color(0xFF4377EC),
            fontSize = 14.sp
        )
    }
}

@Preview
@Composable
private fun AcctCancelConfirmScreenPreview() {
    // Passes no-op lambdas for back, notice and confirm, so the preview renders the layout without
    // any navigation.
    AcctCancelConfirmScreen({}, {}, {})
}
