package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.ActionContent
import com.quavalia.feature_session.data.ActionContentData
import com.quavalia.feature_session.data.ActionOperation
import com.quavalia.feature_session.data.SessionOperationData

/**
 * Shows each entry as a capsule-shaped option stacked vertically, 3.dp apart, and hands the tapped
 * entry back through onItemClick; an empty list draws only the transparent column with its 12.dp
 * bottom padding.
 */
@Composable
fun CHMOptionList(
    dataList: List<SessionOperationData>,
    onItemClick: (SessionOperationData) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only index 0 gets isFirst, so at most one option shows the hot icon. Each click lambda
        // captures its own data, so a tap reports that entry and not the last one in the loop.
        dataList.forEachIndexed { index, data ->
            CHMOptionItem(
                data = data,
                isFirst = index == 0,
                onClick = { onItemClick(data) }
            )
        }
    }
}


/**
 * Draws one option whose width follows its content instead of the full row width.
 */
@Composable
private fun CHMOptionItem(
    data: SessionOperationData,
    isFirst: Boolean,
    onClick: () -> Unit
) {
    // The Int overload of RoundedCornerShape takes a percentage, so 50 rounds each end into a half
    // circle at any height.
    val shape = RoundedCornerShape(50)
    // Passing onClick makes the whole Surface the click target. The colour is white with partial
    // alpha, so what lies behind stays faintly visible.
    Surface(
        onClick = onClick,
        modifier = Modifier.wrapContentWidth(),
        shape = shape,
        color = Color(0xB5FFFFFF),
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title shows as empty text. weight(1f, fill = false) lets the text shrink so
            // the icon keeps its 30.dp, without stretching short titles. Long titles wrap to two
            // lines and then end in an ellipsis.
            Text(
                text = data.title ?: "",
                modifier = Modifier.weight(1f, fill = false),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // The first option is marked with the "hot" icon
            if (isFirst){
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                Image(painter = painterResource(R.drawable.session_icon_hot),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CHMOptionListPreview() {
    // The two entries show a title that comes first, with the icon, and one that follows without
    // it.
    val list = listOf(
        ActionOperation(
            id = "1",
            data = ActionContent(
                linkUrl = "", title = "甲流过后新冠又开始了吗？", contentData = ActionContentData(
                    icon = "https://via.placeholder.com/20/FF0000/FFFFFF?text=Hot",
                    conner = ""
                )
            ),
            subType = "type1"
        ),
        ActionOperation(
            id = "2",
            data = ActionContent(
                linkUrl = "", title = "今天教你如何正确晒背", contentData = ActionContentData(
                    icon = "",
                    conner = ""
                )
            ),
            subType = "type2"
        )
    )
    // The click handler does nothing, since the preview only renders.
    CHMOptionList(dataList = list, onItemClick = {})
}
