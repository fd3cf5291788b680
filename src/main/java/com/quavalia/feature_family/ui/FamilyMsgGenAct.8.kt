package com.quavalia.feature_family.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.model.DailyCareData
import com.quavalia.feature_family.model.FamilyMsgGenRes

// Full-width outlined button whose label is a bold highlighted prefix followed by plain text.
@Composable
fun OutlinedCustomButton(
    onClick: () -> Unit,
    highlightText: String,
    normalText: String
) {
    val shape = RoundedCornerShape(18.dp)
    // Remembered so the same source survives recomposition; with indication set to null, taps draw
    // no ripple or pressed highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .border(1.dp, Color.Black, RoundedCornerShape(25.dp))
            .clip(shape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        color = Color.White
    ) {
        Box(contentAlignment = Alignment.Center) {
            val annotatedString = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = Color(0xFFFF9800),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    // No separator is added between the two spans, so any space between them must
                    // be part of highlightText or normalText.
                    append(highlightText)
                }
                // Both spans use 18sp, so only colour and weight set the prefix apart.
                withStyle(
                    style = SpanStyle(
                        color = Color.Black,
                        fontSize = 18.sp
                    )
                ) {
                    append(normalText)
                }
            }
            Text(text = annotatedString)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewFamilyMsgGenScreen() {
    // Only the daily-care payload is filled; the last three arguments are null, so the preview
    // shows the daily-care layout.
    val res = FamilyMsgGenRes(
        "DAILY_CARE",
        "每日关怀",
        DailyCareData(
            "今天是充满希望的一天，记得多喝水，保持好心情哦！"
        ),
        null,
        null,
        null
    )
    // Read from res so the type passed to the screen always matches the payload it renders.
    val messageType = res.messageType
    FamilyMsgGenScreen(
        res = res,
        areaCode = "",
        messageType = messageType,
        updatedAt = "25日/11月",
        onBackClick = {},
        onRefreshClick = {},
        onOptionSelect = { _, _ -> },
        onLocationSelect = { province, city -> },
        onPublishClick = {},
        onSubmitQuizAnswers = {}
    )
}
