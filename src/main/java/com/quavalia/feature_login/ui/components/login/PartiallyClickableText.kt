/*
 * Renders a consent row: a checkbox icon button followed by a sentence in which two linked phrases
 * carry a "URL" annotation holding a string resource. The component keeps no state of its own.
 * Tapping the icon only calls onCheckClick, and the caller must pass the new value back through
 * isChecked. Tapping the text maps the tapped character offset to the annotation under it and
 * hands that annotation's string to onPrivacyClick.
 */
package com.quavalia.feature_login.ui.components.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.theme.BluePrivate
import com.quavalia.feature_login.R

import kotlin.collections.firstOrNull

/**
 * 隐私协议部分文字可点击组件
 * @param onCheckClick 点击勾选图标的回调
 * @param isChecked 是否被选中
 * @param onPrivacyClick 点击隐私协议的回调
 */
@Composable
fun PartiallyClickableText(
    onCheckClick:()->Unit,
    isChecked: Boolean = false,
    onPrivacyClick: (String) -> Unit // 点击隐私协议的回调
) {
    // 定义注解字符串的构造器
    val annotatedString = buildAnnotatedString {
        // 添加普通文本
        append(stringResource(R.string.login_private_read)) // 使用 strings.xml 中定义的字符串
        // 添加可点击的隐私协议链接，并为其添加特殊样式
        pushStringAnnotation(tag = "URL", annotation = stringResource(R.string.login_user_protocol_url))
        withStyle(style = SpanStyle(color = BluePrivate)) {
            append(stringResource(R.string.login_user_protocol))
        }
        // Closing the first annotation here ends its range at the first phrase, so it does not
        // also cover the second link.
        pop()
        pushStringAnnotation(tag = "URL", annotation = stringResource(R.string.login_private_protocol_url))
        // 添加另一个可点击的隐私协议链接，并为其添加特殊样式
        withStyle(style = SpanStyle(color = BluePrivate)) {
            append(stringResource(R.string.login_private_protocol))
        }
        pop()
    }

    // remember keyed on annotatedString and onPrivacyClick rebuilds the handler only when one of
    // them changes. getStringAnnotations with start and end both equal to offset returns only
    // annotations whose range contains that character.
    val onTextClick = remember<(Int) -> Unit>(annotatedString, onPrivacyClick) {
        { offset: Int ->
            val annotation = annotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()
            // A tap on the plain lead-in text finds no annotation, so firstOrNull gives null and
            // no callback fires.
            annotation?.let {
                onPrivacyClick(it.item)
            }
        }
    }

    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        IconButton(onClick = onCheckClick, modifier = Modifier.size(24.dp)) {
            // The drawable follows isChecked alone, so the icon changes only when the caller
            // recomposes with a new value.
            val icon = if (isChecked) {
                painterResource(id = R.drawable.login_checked_icon) // 使用你的选中状态的图标
            } else {
                painterResource(id = R.drawable.login_unchecked_icon) // 使用你的未选中状态的图标
            }
            // Color.Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(painter = icon, contentDescription = "Checkbox", tint = Color.Unspecified)
        }
        // 显示带注释的文本
        ClickableText(
            text = annotatedString,
            modifier = Modifier.padding(top = 3.dp),
            style = TextStyle(
                color = Color(0xFF858585),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight(300)
            ),
            onClick = onTextClick
        )
    }
}
@Preview()
@Composable
fun PartiallyClickableTextPreview(){
    // Previews the checked state with no-op callbacks.
    PartiallyClickableText (onCheckClick = {}, isChecked = true, onPrivacyClick = {})
}
