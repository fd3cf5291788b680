/*
 * Compose page for choosing a local audio file and then uploading it, driven entirely by the
 * nullable voiceLocalBean state of RoleCreateViewModel. While that state is null, a dashed
 * placeholder card asks the user to pick a file. Once a bean is present, the page shows the file's
 * name, duration and size instead. Picking happens outside this page through onSelectLocalVoice;
 * the page only re-renders when the view model emits a new bean. The bottom button is disabled and
 * dimmed until a bean exists, then uploads its uri through the view model and calls onSuccess from
 * the upload callback, while the bottom link leaves through onGotoVoice.
 */
package com.quavalia.feature_login.ui.screen.assistant.voice

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.theme.basic_color_1c1c1e
import com.quavalia.commom.ui.theme.basic_color_323232
import com.quavalia.commom.ui.theme.basic_color_939393
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.commom.ui.theme.basic_color_BABABA
import com.quavalia.feature_login.R
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

@Composable
fun CreateVoiceLocalPage(
    onSuccess: () -> Unit,
    onGotoVoice: () -> Unit,
    onSelectLocalVoice: () -> Unit,
    viewModel: RoleCreateViewModel
) {
    // Every branch below reads audioInfo.value, so each new emission from the flow recomposes the
    // whole page; null means no file has been picked yet.
    val audioInfo = viewModel.voiceLocalBean.collectAsState()
    // Button width in pixels, 0 until the first layout pass reports a size; only the gradient
    // brush reads it.
    var width by remember { mutableIntStateOf(0) }
    rememberScrollState()
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Both branches give their column weight(1f), so either layout fills the leftover height
        // and the bottom button block stays pinned to the bottom.
        if (audioInfo.value == null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 18.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { //头部的选择语音
                // Height is 70% of the column and width follows from the ratio, e.g. 600px tall
                // gives about 399px wide; clip comes before background so the fill gets the
                // rounded corners.
                Box( //    语音主
                    modifier = Modifier
                        .fillMaxHeight(0.7f)
                        .aspectRatio(0.6650407f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(basic_color_1c1c1e)
                        .drawBehind {
                            // Dashes are 4dp drawn and 4dp gap with phase 0; the dp values are
                            // converted inside the draw scope so they use the current density.
                            val pathEffect =
                                PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx()), 0f)
                            // The stroke is centred on the card's edge, so the outer half of the
                            // 0.5dp line falls outside the bounds and is cut off by the clip
                            // earlier in the chain.
                            drawRoundRect(
                                color = basic_color_323232,
                                size = this.size,
                                cornerRadius = CornerRadius(16.dp.toPx()),
                                style = Stroke(width = 0.5f.dp.toPx(), pathEffect = pathEffect)
                            )
                        }
                ) {
                    // The clickable column fills the whole card, so a tap anywhere on the
                    // placeholder opens the file picker.
                    Column(
                        modifier = Modifier
                            .clickable {
                                onSelectLocalVoice()
                            }
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.create_role_voice_fold),
                            contentDescription = null,
                            modifier = Modifier.size(108.dp),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Red asterisk marks the upload as required.
                            Text(
                                text = "*",
                                color = Color.Red,
                                fontSize = 12.sp,
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = "上传音频文件",
                                color = basic_color_939393,
                                fontSize = 19.sp
                            )
                        }
                    }
                }
            }
        } else {
            // No vertical arrangement here, so the file details sit at the top of the weighted
            // area instead of the centre.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 13.dp), verticalAlignment = Alignment.Top
                ) {
                    // The folder image and the text column both call onSelectLocalVoice, letting
                    // the user pick a different file after one is chosen.
                    Image(
                        painter = painterResource(id = R.drawable.create_role_voice_folder),
                        contentDescription = "文件夹",
                        modifier = Modifier
                            .clickable {
                                onSelectLocalVoice()
                            }
                            .width(71.dp)
                            .height(59.dp)
                    )
                    Spacer(modifier = Modifier.width(15.dp))
                    Column(
                        modifier = Modifier.clickable {
                            onSelectLocalVoice()
                        }
                    ) {
                        // Falls back to an empty name if the bean disappears between the branch
                        // check and this read.
                        Text(text = audioInfo.value?.name ?: "", color = basic_color_FFFFFF, fontSize = 16.sp)
                        Spacer(modifier = Modifier.height(4.dp))
                        // Duration and size are shown as the bean holds them, joined by a single
                        // space, with no formatting applied here.
                        Text(
                            text = "${audioInfo.value?.duration} ${audioInfo.value?.size}",
                            color = basic_color_939393,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }

        // This block sits outside the weighted columns, so it keeps its natural height at the
        // bottom of the page.
        Column(
            modifier = Modifier.padding(horizontal = 18.dp)
        ) {//底部按钮与说明
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(55.dp))
                    .height(55.dp)
                    .onSizeChanged {
                        // Writing this state re-runs the cached drawing below with the real width.
                        width = it.width
                    }
                    .drawWithCache {
                        // The gradient runs from the horizontal midpoint to the right edge, e.g.
                        // width 1000px gives solid blue up to 500px, then blue to green by 1000px.
                        // On the first frame width is 0, so start and end coincide until
                        // onSizeChanged fires.
                        val brush = Brush.horizontalGradient(
                            listOf(Color(0xFF4377EC), Color(0xFF63E585)),
                            startX = (width * 0.5f),
                            endX = width.toFloat()
                        )
                        // Without audio, the fill is drawn at half opacity here. The alpha
                        // modifier further down wraps only the modifiers and content after it, so
                        // it dims the label, not this background.
                        onDrawBehind {
                            drawRect(
                                brush = brush,
                                alpha = if (audioInfo.value != null) 1f else 0.5f,
                            )
                        }
                    }
                    .alpha(if (audioInfo.value != null) 1f else 0.5f)
                    .clickable(
                        enabled = audioInfo.value != null
                    ) {
                        // Reached only when a bean exists, because the clickable is disabled
                        // otherwise. The file argument is null and the bean's uri is passed with
                        // isLocalFile = true; onSuccess runs only when the view model invokes the
                        // trailing callback.
                        viewModel.uploadAudioFile(
                            file = null,
                            uri = audioInfo.value?.uri,
                            isLocalFile = true
                        ) {
                            onSuccess()
                        }
                    },
                contentAlignment = Alignment.Center ){
                // The grey label colour and the alpha above together mark the disabled state.
                Text(
                    text = "完成上传",
                    color = if(audioInfo.value != null)basic_color_FFFFFF else basic_color_BABABA,
                    fontSize = 22.sp,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Row for switching to the recording flow. The icon and the text each carry their own
            // click handler, so the 7dp spacer between them does not respond to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 35.dp, bottom = 30.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.create_role_voice_yinpin),
                    contentDescription = null,
                    modifier = Modifier
                        .size(25.dp)
                        .clickable {
                            onGotoVoice()
                        },
                    tint = basic_color_939393
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(
                    text = "更换为录音方式",
                    color = basic_color_939393,
                    fontSize = 18.sp,
                    modifier = Modifier.clickable {
                        onGotoVoice()
                    },
                    fontWeight = FontWeight(350)
                )
            }
        }
    }
}
