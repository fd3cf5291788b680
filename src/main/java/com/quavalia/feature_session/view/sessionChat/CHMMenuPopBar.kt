/*
 * Shows a list of menu actions as a drop-down style panel. CHMMenuPopBar wraps the list in a white
 * Surface with a shadow, paints a white-to-light-blue vertical gradient behind it, and hands both
 * the data and the click callback to CHMMenuList, which draws the items. The preview builds four
 * sample entries and shows the panel on a grey padded backdrop.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quavalia.feature_session.data.ActionContent
import com.quavalia.feature_session.data.ActionContentData
import com.quavalia.feature_session.data.ActionOperation
import com.quavalia.feature_session.data.SessionOperationData

/**
 * 用于封装按钮列表的弹出器
 *
 * @param dataList 数据集合
 * @param onItemClick 点击回调
 * @param modifier 装饰修饰符
 * */
@Composable
fun CHMMenuPopBar(
    dataList: List<SessionOperationData>,
    onItemClick: (SessionOperationData) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier applies only to this outer Surface. The top corners are 0dp and the
    // bottom corners 26dp, so only the bottom edge is rounded, and the shadow follows that shape.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp,
            bottomStart = 26.dp, bottomEnd = 26.dp),
        color = Color.White,
        shadowElevation = 6.dp
    ) {
        // The gradient is drawn on the inner Box, so it covers the Surface's white fill. The 10dp
        // bottom padding sits inside the gradient, below the list.
        Box(modifier = Modifier.background(Brush.verticalGradient(
            listOf(
                Color(0XFFFFFFFF),
                Color(0XFFE8F3FF),
            )))
            .padding(bottom = 10.dp)
        ) {
            // onItemClick is passed by position, so it must stay CHMMenuList's second parameter if
            // that signature changes.
            CHMMenuList(dataList = dataList, onItemClick)
        }
    }
}

@Preview
@Composable
fun CHMMenuPopBarPreview() {
    // The four entries differ only in id, title, link and subType. ActionOperation must be a
    // SessionOperationData for this list to be accepted as dataList.
    val previewData = listOf(
        ActionOperation(
            id = "1",
            data = ActionContent(
                linkUrl = "url1",
                title = "Item 1",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = null
                )
            ),
            subType = "type1",
        ),
        ActionOperation(
            id = "2",
            data = ActionContent(
                linkUrl = "url2",
                title = "Item 2",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = null
                )
            ),
            subType = "type2",
        ),
        ActionOperation(
            id = "3",
            data = ActionContent(
                linkUrl = "url3",
                title = "Item 3",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = null
                )
            ),
            subType = "type3",
        ),
        ActionOperation(
            id = "4",
            data = ActionContent(
                linkUrl = "url4",
                title = "Item 4",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = null
                )
            ),
            subType = "type4",
        )
    )

    Box(
        modifier = Modifier
            .background(Color(0xFFF2F2F2))
            .padding(16.dp)
    ) {
        // Clicks do nothing here, since the preview only checks layout.
        CHMMenuPopBar(dataList = previewData, onItemClick = {})
    }
}
