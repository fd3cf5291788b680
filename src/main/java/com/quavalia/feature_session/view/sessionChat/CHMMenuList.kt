/*
 * Renders session operations as a two-column grid of tappable white cards, each with an optional
 * remote image and a one-line title. CHMMenuList splits the list into pairs and puts each item in
 * an equal-weight cell. A tap on any card calls the caller's onItemClick with that card's item, so
 * the list itself keeps no selection state. CHMMenuItem draws one card, and the preview feeds in
 * four sample operations. The file-level opt-in is needed because GlideImage is an experimental
 * Glide Compose API.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)

package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.quavalia.feature_session.data.ActionContent
import com.quavalia.feature_session.data.ActionContentData
import com.quavalia.feature_session.data.ActionOperation
import com.quavalia.feature_session.data.OperationType
import com.quavalia.feature_session.data.SessionOperationData

/**
 * Only lays out and forwards clicks. leftRightPadding is a plain Int turned into dp, so the
 * default 26 means 26.dp on each side. An empty dataList yields no rows, leaving just the padded,
 * empty Column.
 */
@Composable
fun CHMMenuList(
    dataList: List<SessionOperationData>,
    onItemClick: (SessionOperationData) -> Unit,
    modifier: Modifier = Modifier,
    leftRightPadding: Int = 26
) {
    // The caller's modifier comes first, so this width, background and padding are applied after
    // anything it sets. The 12.dp spacing goes between rows only, not above the first or below the
    // last.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(horizontal = leftRightPadding.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 按每排2个拆分
        dataList.chunked(2).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(27.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 第一个列表项
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // chunked never produces an empty chunk, so index 0 always exists. The lambda
                    // captures this row's item rather than an index into dataList.
                    CHMMenuItem(
                        data = rowItems[0],
                        onClick = { onItemClick(rowItems[0]) }
                    )
                }

                // 第二个列表项（存在时显示，否则用Spacer填充）
                if (rowItems.size > 1) {
                    // The same weight as the first cell makes both cards share the row width
                    // equally, minus the 27.dp gap.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CHMMenuItem(
                            data = rowItems[1],
                            onClick = { onItemClick(rowItems[1]) }
                        )
                    }
                } else {
                    // The spacer takes the missing cell's weight so a lone last card stays half
                    // width instead of stretching. For example, five items chunk into sizes 2, 2
                    // and 1, so the third row holds one card and this spacer.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun CHMMenuItem(
    data: SessionOperationData,
    onClick: () -> Unit
) {
    // Opposite corners share a radius, with 35.dp at top-start and bottom-end and 20.dp at the
    // other two, giving a slanted card outline.
    val shape = RoundedCornerShape(
        topStart = 35.dp,
        topEnd = 20.dp,
        bottomEnd = 35.dp,
        bottomStart = 20.dp
    )
    // Passing onClick makes the whole card surface the tap target. fillMaxWidth fills the weighted
    // Box, so both cards in a row match in width.
    Surface(
        onClick = onClick,
        shape = shape,
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 1.dp,
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.padding(vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 第一行：图标
            if (!data.icon.isNullOrBlank()) {
                // Cards with a null or blank icon skip both the image and its 2.dp gap, so they
                // end up shorter than cards with an icon. The title is reused as the image
                // description for accessibility.
                GlideImage(
                    model = data.icon,
                    contentDescription = data.title,
                    modifier = Modifier.size(38.dp)
                )
                Spacer(modifier = Modifier.height(2.dp))
            }

            // 第二行：标题（单行显示）
            Text(
                text = data.title ?: "",
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Preview
@Composable
private fun CHMMenuListPreview() {
    // The ActionOperation values are accepted as SessionOperationData by CHMMenuList below.
    val sampleData = arrayOf(
        ActionOperation(
            "1",
            OperationType.ACTION,
            ActionContent(
                "",
                "功能一",
                ActionContentData("https://via.placeholder.com/32", "")
            ),
            "type1"
        ),
        ActionOperation(
            "2",
            OperationType.ACTION,
            ActionContent(
                "",
                "功能二",
                ActionContentData("https://via.placeholder.com/32", "")
            ),
            "type2"
        ),
        ActionOperation(
            "3",
            OperationType.ACTION,
            ActionContent(
                "",
                "功能三",
                ActionContentData("", "")
            ),
            "type3"
        ),
        ActionOperation(
            "4",
            OperationType.ACTION,
            ActionContent(
                "",
                "功能四",
                ActionContentData("", "")
            ),
            "type4"
        )
    ).toList()

    // Four items chunk into two full rows, so the preview never shows the single-item spacer case.
    CHMMenuList(
        dataList = sampleData,
        onItemClick = { /* 处理点击事件 */ }
    )
}
