package com.quavalia.feature_family.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.model.FamilyMsgGenRes

// Draws the daily care section: a prompt for choosing the parent's location
// with a clickable selector row, or the daily care text once a city is chosen.
@Composable
fun DailyCareContent(
    res: FamilyMsgGenRes?,
    selectedCity: String?,
    onCitySelectClick: () -> Unit
) {
    // Only a null city shows the picker prompt; any non-null value, even an empty string, switches
    // to the care text regardless of whether res has arrived.
    if (selectedCity == null) {
        Column(
            modifier = Modifier.fillMaxWidth(),  // 宽度填充父容器
            horizontalAlignment = Alignment.CenterHorizontally  // 水平居中
        ) {
            // Both styled parts go into one annotated string so they wrap together as a single
            // paragraph in one Text.
            val choiceText = buildAnnotatedString {
                // 黑色加粗文本
                withStyle(style = SpanStyle(
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )) {
                    append("请您先选择父母所在地")
                }
                // 灰色正常文本
                withStyle(style = SpanStyle(color = Color(0xFF666666))) {
                    append("，以便为您提供更好的服务。")
                }
            }

            // 显示指定字体、颜色和对齐方式的文本
            Text(
                text = choiceText,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,  // 左对齐
                modifier = Modifier.fillMaxWidth()  // 宽度填充父容器
            )
            Spacer(modifier = Modifier.height(20.dp))  // 垂直间距
            // The clickable is applied before the padding, so the whole 48dp row, including its
            // horizontal inset, is the tap target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()  // 宽度填充父容器
                    .height(48.dp)  // 固定高度48dp
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))  // 背景色和圆角
                    .clickable { onCitySelectClick() }  // 添加点击事件
                    .padding(horizontal = 16.dp),  // 水平内边距
                verticalAlignment = Alignment.CenterVertically,  // 垂直居中
                horizontalArrangement = Arrangement.SpaceBetween  // 两端对齐
            ) {
                // 显示选项文本
                Text(
                    text = "父母所在地",
                    color = Color(0xFF999999),
                    fontSize = 16.sp
                )
                // 显示下拉箭头图标
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    tint = Color(0xFF999999)
                )
            }
        }

    } else {
        // When res or its dailyCareData is null, nothing is drawn and the section stays empty,
        // with no placeholder or loading state.
        res?.dailyCareData?.let {
            Text(
                text = it.content,
                fontSize = 16.sp,
                color = Color(0xFF333333),
                lineHeight = 24.sp,
            )
        }
    }
}
