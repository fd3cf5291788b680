/*
 * Renders a white rounded card that lists colored text paragraphs, with the last paragraph in
 * bold, and can show a pill-shaped start button below the card. rememberCognitionHeaderState
 * builds the state object, and CognitionHeader reads its showStartButton flag on each
 * recomposition to decide whether the spacer and button appear. Button clicks go straight to the
 * caller's onStartClick. The preview fills in sample sections and turns the button on.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun rememberCognitionHeaderState(showStartButton: Boolean = false): CognitionHeaderState {
    // remember has no keys, so the state is built once with the first showStartButton value, and
    // later calls with a different argument keep returning that same object.
    return remember {
        CognitionHeaderState(showStartButton)
    }
}

/**
 * The default state comes from rememberCognitionHeaderState(), so the button stays hidden unless
 * the caller passes a state. The modifier applies only to the outer column, while the card and
 * button each start from a fresh Modifier.
 */
@Composable
fun CognitionHeader(
    sections: List<Pair<String, Color>>,
    buttonColor: Color,
    startText: String = "开始训练",
    onStartClick: () -> Unit,
    state: CognitionHeaderState = rememberCognitionHeaderState(),
    modifier: Modifier = Modifier

) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 文本卡片
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
        ) {
            // Paragraphs are spaced 8dp apart, and every one except the last uses normal weight:
            // with three sections only index 2 is bold, and a single section is bold. An empty
            // list gives an empty padded card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 最后一段加粗显示
                sections.forEachIndexed { index, (text, color) ->
                    Text(
                        text = text,
                        color = color,
                        fontSize = 16.sp,
                        fontWeight = if (index < sections.size - 1) FontWeight.Normal else FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // 开始训练按钮
        if (state.showStartButton) {
            // The spacer sits inside the if, so a hidden button leaves no gap under the card.
            Spacer(Modifier.height(12.dp))

            // The corner radius of 22dp is half the 44dp height, which gives the button fully
            // round ends.
            Button(
                onClick = onStartClick,
                modifier = Modifier.height(44.dp),
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonColor,//按钮颜色
                    contentColor = Color.White,//文字颜色
                )
            ) {
                Text(
                    text = startText,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun CognitionHeaderPreview() {
    // Passing true makes the preview show the button.
    val state = rememberCognitionHeaderState(true)
    val sections = listOf(
        "欢迎进入记忆训练。本训练需要锻炼您的大脑记忆和反应。" to Color(0xFF333333),
        "请注意集中精力听题和答题。" to Color(0xFF2F80ED),
        "！本训练室不进行非训练相关的对话，如有聊天或其它需求请退出本训练室后对话。" to Color(0xFF6B7280)
    )
    CognitionHeader(
        sections = sections,
        buttonColor = Color(0xFF2F80ED),
        startText = "开始训练",
        onStartClick = {},
        state = state,
    )
}
