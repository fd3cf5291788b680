/*
 * Renders a profile summary as a white, rounded card with a blue border, followed by a separate
 * blue "修改" button that calls the caller's callback. Data flows one way from `groups`: each
 * CardInfoGroupItem gives a bold blue title, then one row per CardInfoItem showing its label and
 * optional value. The composable holds no state, so it redraws only from the list it is given. The
 * preview at the end feeds it two sample groups.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_session.data.CardInfoGroupItem
import com.quavalia.feature_session.data.CardInfoItem

// 自定义颜色
private val borderBlue = Color(0xFF2E7CF3)   // 边框、标题、按钮颜色
private val titleBlack = Color(0xFF222222)   // 内容颜色
private val subGray = Color(0xFF758191)       // 标签颜色
private val dividerGray = Color(0xFFE5EAF0)   // 分割线颜色

/**
 * 用户画像基础信息卡片
 * @param groups 显示的信息分组
 * @param onModifyClick 点击“修改”按钮回调
 */
@Composable
fun SessionProfileInfoCard(
    groups: List<CardInfoGroupItem> ,
    onModifyClick: () -> Unit ,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes only on this outer column, so any size or padding it sets moves
    // the card and the button together. In the card's chain, padding comes after border and
    // background, so the 16/10 dp inset lies inside the white area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 信息卡片区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color =  borderBlue,
                    shape = RoundedCornerShape(12.dp),
                )
                .background(   Color.White, RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 内容区域
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Groups render in list order without keys. If `groups` is empty, only the card's
                // 10 dp top and bottom padding remain, which leaves an empty bordered strip about
                // 20 dp tall.
                groups.forEach { group ->
                    // 分组标题
                    Text(
                        text = group.groupTitle,
                        modifier = Modifier
                            .padding(vertical = 5.dp),
                        color = borderBlue,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // 分组内信息项
                    group.info.forEachIndexed { itemIndex, item ->
                        // 信息行：左对齐，标题和内容之间有空隙
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Inside a Row, alignByBaseline overrides the row's CenterVertically
                            // for this child. The label and the value therefore share a text
                            // baseline instead of being centred by their boxes.
                            Text(
                                text = item.lable,
                                modifier = Modifier
                                    .alignByBaseline(),
                                color = subGray,
                                fontSize = 15.sp
                            )
                            // An empty `subLable` drops both the gap and the value text, so the
                            // row shows the gray label alone. For example, ("身高", "180cm") renders
                            // as the label, a 15 dp gap, then the value in dark text.
                            if (item.subLable.isNotEmpty()) {
                                // The gap exists only when a value follows, so label-only rows get
                                // no trailing space.
                                Spacer(modifier = Modifier.width(15.dp))
                                // 内容（副标题，右侧）
                                Text(
                                    text = item.subLable,
                                    modifier = Modifier
                                        .alignByBaseline(),
                                    color = titleBlack,
                                    fontSize = 15.sp
                                )
                            }
                        }
                    }
                }
            }

        }

        // 与卡片之间加一个空隙
        Spacer(Modifier.height(9.dp))

        // 修改按钮（独立于卡片）
        Button(
            modifier = Modifier.wrapContentWidth(Alignment.Start),
            onClick = onModifyClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = borderBlue,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 36.dp, vertical = 4.dp)
        ) {
            // The button's horizontal contentPadding of 36 dp makes it 72 dp wider than this text.
            // wrapContentWidth(Start) keeps it at that width, pinned left, instead of stretching
            // across the column.
            Text("修改")
        }
    }
}

// ==================== 预览 ====================
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun SessionProfileInfoCardPreview() {
    // 模拟数据
    val previewGroups = listOf(
        CardInfoGroupItem(
            groupTitle = "基本信息",
            info = listOf(
                CardInfoItem("姓名", "张三"),
                CardInfoItem("年龄", "55"),
                CardInfoItem("性别", "男"),
            )
        ),
        CardInfoGroupItem(
            groupTitle = "身体数据",
            info = listOf(
                CardInfoItem("身高", "180cm"),
                CardInfoItem("体重", "70kg"),
            )
        )
    )

    // The preview uses the default modifier and an empty click handler. It shows two groups with
    // three and two rows respectively.
    SessionProfileInfoCard(
        groups = previewGroups,
        onModifyClick = { /* 预览中空实现 */ }
    )
}
