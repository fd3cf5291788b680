/*
 * Draws a full-width card with a fixed two-line header above a menu of session operations, and
 * passes taps on menu entries back to the caller. SessionCHMCard wraps the header and the menu in
 * a padded container, and because the header is called first it always sits above the menu. The
 * card keeps no state: the list and the click callback go straight to CHMMenuList, and CHMCardSpec
 * supplies spacing and font sizes.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview

import com.quavalia.feature_session.data.ActionContent
import com.quavalia.feature_session.data.ActionContentData
import com.quavalia.feature_session.data.ActionOperation
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.view.sessionChat.CHMMenuList

/**
 * The header is drawn whatever menuItems holds, so an empty list still shows the title and
 * subtitle.
 */
@Composable
fun SessionCHMCard(menuItems: List<SessionOperationData>, onItemClick: (SessionOperationData) -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is applied only to the outer container, so size or placement set by
    // the caller affects the whole card.
    CHMCardContainer(modifier = modifier) {
        CHMCardHeader()
        // The 10 is fixed here and not taken from CHMCardSpec, so changing the header's horizontal
        // padding in the spec does not move the menu.
        CHMMenuList(dataList = menuItems, onItemClick = onItemClick, leftRightPadding = 10)
    }
}

/**
 * content runs in a ColumnScope, so children stack top to bottom in the order they are called.
 */
@Composable
private fun CHMCardContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The padding is chained after the caller's modifier and fillMaxWidth, so it falls inside
    // whatever bounds the caller set.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = CHMCardSpec.CardVerticalPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // The inner Column gets a fresh Modifier, which keeps the caller's modifier from being
        // applied twice.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}

/**
 * Only the sizes and spacing come from CHMCardSpec; the texts and colors are fixed here.
 */
@Composable
private fun CHMCardHeader() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CHMCardSpec.HeaderHorizontalPadding)
    ) {
        Text(
            text = "您的健康我来守护",
            color = Color(0xFF222222),
            fontSize = CHMCardSpec.TitleFontSize,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(CHMCardSpec.HeaderSpacing))
        Text(
            text = "24小时在线为您解答健康问题",
            color = Color(0xFF999999),
            fontSize = CHMCardSpec.SubTitleFontSize
        )
        // The container's Column uses Arrangement.Top and adds no gaps, so this spacer alone
        // separates the header from the menu.
        Spacer(modifier = Modifier.height(CHMCardSpec.HeaderBottomSpacing))
    }
}


/**
 * ActionOperation values are accepted where SessionOperationData is expected, so ActionOperation
 * is a subtype of it; four items share subType "type4", and the empty onItemClick makes taps do
 * nothing.
 */
@Preview
@Composable
private fun SessionCHMCardPreview() {
    SessionCHMCard(
        listOf(
            ActionOperation(id = "1", data = ActionContent(
                linkUrl = "",
                title = "健康日历",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type1"),
            ActionOperation(id = "2", data = ActionContent(
                linkUrl = "",
                title = "健康咨询",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type2"),

            ActionOperation(id = "3", data = ActionContent(
                linkUrl = "",
                title = "望诊",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type3"),

            ActionOperation(id = "4", data = ActionContent(
                linkUrl = "",
                title = "认知训练",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type4"),

            ActionOperation(id = "5", data = ActionContent(
                linkUrl = "",
                title = "拍照识成分",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type4"),

            ActionOperation(id = "6", data = ActionContent(
                linkUrl = "",
                title = "拍照识营养",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type4"),

            ActionOperation(id = "7", data = ActionContent(
                linkUrl = "",
                title = "健康档案",
                contentData = ActionContentData(
                    icon = "https://via.placeholder.com/32",
                    conner = ""
                )
            ), subType = "type4")
        ),
        onItemClick = {}
    )
}
