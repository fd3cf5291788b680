/*
 * Renders a health-history card as a bordered white panel listing titled groups of label rows,
 * followed by a button below the panel that calls the caller's callback. Data flows one way: the
 * caller passes a list of CardInfoGroupItem, and each group's info list becomes rows with optional
 * sublabels and dividers between rows. The four private colors are shared by the card and its
 * button, and the preview feeds the composable fixed sample groups.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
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

/**
 * borderBlue serves three roles: the panel outline, the group title text and the button container,
 * so changing it recolors all three together.
 */
private val borderBlue = Color(0xFF2E7CF3)
private val titleBlack = Color(0xFF222222)
private val subGray = Color(0xFF758191)
private val dividerGray = Color(0xFFE5EAF0)


/**
 * Holds no state of its own; it redraws from groups on each recomposition, and an empty groups
 * list still draws the padded empty panel and the button.
 */
@Composable
fun SessionHealthHistoryCard(
    groups: List<CardInfoGroupItem>,
    onModifyClick: () -> Unit,
    modifier: Modifier = Modifier,
    ) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Modifier order matters: the border and background are drawn with the same 12.dp rounded
        // shape, and padding comes last, so the content is inset 16.dp horizontally and 10.dp
        // vertically inside the drawn frame.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = borderBlue,
                    shape = RoundedCornerShape(12.dp)
                )
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(
                    horizontal = 16.dp,
                    vertical = 10.dp
                )
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each group emits its title followed by its rows; no divider or spacer is placed
                // between groups, only the title's 5.dp vertical padding.
                groups.forEach { group ->
                    Text(
                        text = group.groupTitle,
                        modifier = Modifier.padding(
                            horizontal = 0.dp,
                            vertical = 5.dp
                        ),
                        color = borderBlue,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // forEachIndexed supplies the position needed to decide whether a divider
                    // follows the row.
                    group.info.forEachIndexed { index, item ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 3.dp
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = item.lable,
                                color = titleBlack,
                                fontSize = 15.sp,
                            )

                            // An empty subLable is skipped entirely, so the row takes only the
                            // height of its main label.
                            if(item.subLable.isNotEmpty()) {
                                Text(
                                    text = item.subLable,
                                    color = subGray,
                                    fontSize = 12.sp
                                )
                            }
                        }
                        // Dividers go only between rows: with three items, lastIndex is 2, so rows
                        // 0 and 1 get a divider and row 2 does not; a single item gets none, and
                        // an empty list renders no rows.
                        if (index < group.info.lastIndex) {
                            Divider(
                                modifier = Modifier.fillMaxWidth(),
                                thickness = 1.dp,
                                color = dividerGray
                            )
                        }
                    }
                }

            }
        }

        // This spacer separates the bordered panel from the button, which sits outside the border.
        Spacer(modifier = Modifier.height(9.dp))

        // 修改按钮
        Button(
            onClick = onModifyClick,
            modifier = Modifier.wrapContentWidth(align = Alignment.Start),
            colors = ButtonDefaults.buttonColors(
                containerColor = borderBlue,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 36.dp, vertical = 4.dp),
            content = {
                Text(text = "修改")
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SessionHealthCardPreview() {
    // The sample data has two groups, with three and two items, so the preview shows both divider
    // placement and the gap between groups.
    val groups = listOf(
        CardInfoGroupItem(
            "基本信息",
            listOf(CardInfoItem("身高", "175 cm"), CardInfoItem("体重", "70 kg"), CardInfoItem("血型", "O 型"))
        ),
        CardInfoGroupItem(
            "病史",
            listOf(CardInfoItem("过敏史", "花粉过敏"), CardInfoItem("家族史", "无"))
        )
    )
    // The preview passes a no-op click handler, so pressing the button there has no effect.
    SessionHealthHistoryCard(
        groups,
        {}
    )
}
