/*
 * Shows a modal bottom sheet where the user enters a short name, either their own or a role's,
 * depending on isRole. The public composable owns the sheet and its state and passes them to a
 * private content composable. That composable keeps the text, an error flag and a focus requester
 * in remembered state. It focuses the field once the sheet reports Expanded, filters every edit to
 * at most 8 letters, digits or CJK ideographs, and reports the confirmed text upward through
 * onBeSure together with isRole.
 */
package com.quavalia.feature_login.ui.dialog.role

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.common.R
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.theme.QuavaLiaColors
import com.quavalia.commom.ui.theme.basic_color_000000
import com.quavalia.commom.ui.theme.basic_color_424242
import com.quavalia.commom.ui.theme.basic_color_666666
import com.quavalia.commom.ui.theme.basic_color_939393
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.commom.ui.theme.basic_color_ff0000
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors

/**
 * Public entry point: the caller controls visibility by composing or removing it, and receives the
 * entered name with the isRole flag it passed in, so one callback can serve both modes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditeNameBottomSheet(
    name:String?,
    isRole:Boolean,
    isDark: Boolean,
    onBackClick: () -> Unit,
    onBeSure: (String,Boolean) -> Unit,
    onDismiss: () -> Unit
){
    // The theme palette comes from a composition local, so the light-mode colors follow whatever
    // QuavaLiaColors the surrounding theme provides.
    val colors = LocalQuavaLiaColors.current
    // Skipping the partially expanded stop makes the sheet settle directly in Expanded, which is
    // the only value the focus effect in SelectionContent acts on.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The content's onBeSure only takes the text, so the lambda below adds isRole back before
    // calling the caller's two-argument callback; onDismiss handles swipe-down or scrim taps,
    // while onBackClick handles the close icon.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(top = 40.dp),
        sheetState = bottomSheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = if (isDark) {
            // In dark mode a fixed grey is used instead of the theme pair, and the other isDark
            // branches in this file follow the same pattern.
            basic_color_424242
        } else {
            colors.basic_color_bg_ffffff_424242
        }
    ) {
        // 弹窗内容
        SelectionContent(name,
            colors = colors,
            isDark = isDark,
            onBeSure = {
                onBeSure(it,isRole)
            },
            onBackClick = onBackClick,
            isRole = isRole,
            state = bottomSheetState)
    }
}


/**
 * Renders the title row, the input box with a character counter, the hint or error line and the
 * confirm button; state is the parent's sheet state, read only to know when to request focus.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SelectionContent(
    name:String?,
    colors: QuavaLiaColors,
    isDark:Boolean,
    onBeSure:(String)->Unit,
    onBackClick:()->Unit,
    isRole:Boolean = false,
    state:SheetState
) {

    // The value is remembered without a key, so name seeds the field only on first composition and
    // later changes to name are ignored; the caret starts at the end, for example "Alice" gives
    // selection 5 and null gives empty text at 0.
    val textState = remember { mutableStateOf(
        TextFieldValue(
            text = name?:"",
            selection = TextRange(name?.length ?: 0)
        )
    )}

    // True after the last edit was rejected by the filter and false after an accepted one; it
    // switches both the wording and the color of the hint line.
    val bossErrorTip = remember { mutableStateOf(false) }

    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on currentValue, so this reruns on every sheet value change but only acts on Expanded;
    // requestFocus needs focusRequester to be attached through the text field's modifier, which
    // happens when the content composes.
    LaunchedEffect(state.currentValue) {
        if (state.currentValue == SheetValue.Expanded) {
            focusRequester.requestFocus()
            keyboardController?.show()
            // 将光标移到文本末尾
            textState.value = textState.value.copy(
                selection = TextRange(textState.value.text.length)
            )
        }
    }


    Column(
        Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 28.dp, end = 22.dp, top = 20.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 标题文字
            Text(
                text = if (isRole) "填写角色称呼" else "填写我的称呼",
                color = if (isDark) {
                    basic_color_FFFFFF
                } else {
                    colors.basic_color_txt_333333_ffffff
                },
                fontSize = 24.sp,
                fontWeight = FontWeight.W400,
                modifier = Modifier.weight(1f) // 占满剩余空间
            )


            // 关闭按钮（右侧）
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.size(44.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.basic_ic_close),
                    contentDescription = "关闭按钮",
                    tint = if (isDark) {
                        basic_color_FFFFFF
                    } else {
                        colors.basic_color_txt_333333_ffffff
                    }
                )
            }
        }

        Spacer(modifier = Modifier.height(13.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 13.dp, end= 13.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(color = if (isDark){basic_color_666666}else{colors.basic_color_bg_ffffff_424242})
                    .border(0.25.dp, color = if (isDark){
                        basic_color_000000
                    }else{
                        colors.basic_color_line_a4a4a4_000000
                    }, RoundedCornerShape(14.dp))
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(start = 15.dp, end= 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Each edit is checked on the whole new text: empty or fully matching letters,
                // digits and CJK ideographs is accepted, and anything else is dropped, so the
                // field keeps its previous value and only the error flag is set.
                BasicTextField(
                    value = textState.value,
                    onValueChange = { newText->
                        val pattern = "^[a-zA-Z0-9\\u4e00-\\u9fa5]*$".toRegex()
                        if(newText.text.isEmpty() || pattern.matches(newText.text)){
                            // Accepted text is cut to 8 characters, so pasting "abcdefghij" stores
                            // "abcdefgh" and the counter shows 8/8.
                            val value = if (newText.text.length>8){
                                newText.text.take(8)
                            }else{
                                newText.text
                            }
                            // The selection is always rebuilt at the end, so caret moves inside
                            // the text are reset on the next callback; keeping the IME composition
                            // lets in-progress input method text continue across updates.
                            textState.value = TextFieldValue(
                                text = value,
                                selection = TextRange(value.length),
                                composition = newText.composition
                            )
                            bossErrorTip.value = false
                        }else {
                            bossErrorTip.value = true
                        }

                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .padding(0.dp)
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(
                        color = if (isDark) {
                            basic_color_FFFFFF
                        } else {
                            colors.basic_color_txt_000000_ffffff
                        },
                        fontSize = 19.sp,
                    ),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            if (textState.value.text.isEmpty()) {
                                Text(
                                    text = "",
                                    color =colorResource(id = R.color.color_636363),
                                    fontSize = 18.sp
                                )
                            }
                            innerTextField()
                        }
                    }
                )

                // Counts String length in UTF-16 units; each ideograph in the allowed range is one
                // unit, so "ab中" shows 3/8.
                Text(
                    text = "${textState.value.text.length}/8",
                    color = basic_color_939393,
                    fontSize = 19.sp,
                    textAlign = TextAlign.Center
                )

            }

            Spacer(modifier = Modifier.height(7.dp))

            // The grey hint is shown by default and is replaced by the red rejection message only
            // while the last edit was refused.
            val errorText = if (!bossErrorTip.value){
                "请设置1-8个汉字，不支持￥%！等符号"
            }else{
                "输入内容不符合要求，不支持￥%! 等符号"
            }
            Text(
                text = errorText,
                color = if (bossErrorTip.value){
                    basic_color_ff0000
                }else{
                    basic_color_939393
                },
                fontSize = 16.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start =5.dp),
                textAlign = TextAlign.Start
            )

            Spacer(modifier = Modifier.height(36.dp))

            // 确定按钮
            Button(
                onClick = {
                    if (textState.value.text.isNotEmpty()){
                        onBeSure(textState.value.text.toString())
                    }else{
                        ToastUtil.showShort("请输入内容")
                    }
                },
                modifier = Modifier
                    .width(160.dp)
                    .height(55.dp),
                shape = RoundedCornerShape(50.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The Button's container is transparent and its padding is zero, so this black
                // rounded Box fills the whole button and provides its visible background.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            basic_color_000000, shape = RoundedCornerShape(40.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "确定",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        color = basic_color_FFFFFF
                    )
                }
            }
        }
    }
}
