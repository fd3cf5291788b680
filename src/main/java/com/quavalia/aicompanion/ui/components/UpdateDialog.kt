/*
 * Shows a modal prompt for an app update. What it shows depends on two inputs: forceUpdate and the
 * view model's loading flag. When loading is false, a card shows the title, version, changelog and
 * buttons. When loading is true, the card is swapped for a spinner panel. In forced mode, back
 * presses and outside taps cannot close the dialog and only the update button is offered;
 * otherwise onDismiss is reachable from the "later" button, back or an outside tap. The button
 * calls onUpdate, and the loading flag, read from the view model on each recomposition, decides
 * which branch renders.
 */
package com.quavalia.aicompanion.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quavalia.aicompanion.R
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel
import com.quavalia.aicompanion.util.noRippleClickable
import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.basic_color_0D2196F3
import com.quavalia.commom.ui.theme.basic_color_000000
import com.quavalia.commom.ui.theme.basic_color_333333
import com.quavalia.commom.ui.theme.basic_color_666666
import com.quavalia.commom.ui.theme.basic_color_EDEDED
import com.quavalia.commom.ui.theme.basic_color_FFFFFF

/**
 * version 更新版本号
 * content 更新内容
 * forceUpdate 是否强制更新
 */
@Composable
fun UpdateDialog(
    viewModel: UpdateViewModel,
    title: String = "发现新版本",
    version: String = "1.0.0",
    content: String = "1. 优化体验\n2. 修复已知问题",
    forceUpdate: Boolean = false,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    // 如果是强制更新，禁止返回键关闭
    if (forceUpdate) {
        // This handler sits in the caller's composition, outside the Dialog window, so it swallows
        // back events sent to the hosting activity's dispatcher. Back presses inside the dialog
        // window are covered by DialogProperties below. Because the call is conditional, switching
        // forceUpdate adds or removes the handler on recomposition.
        BackHandler(enabled = true) {
            // 拦截返回键，什么都不做
        }
    }
    // Collecting here and reading .value inside the Dialog content means a change of the loading
    // flag recomposes the dialog and flips between the card and the spinner.
    val loading = viewModel.loading.collectAsState()
    // Dismissal only calls onDismiss, so the caller must stop composing UpdateDialog to hide it.
    // In forced mode the properties stop the platform from requesting dismissal, and the check
    // inside onDismissRequest guards the same case again.
    Dialog(
        onDismissRequest = {
            // 非强制更新时允许点击外部关闭
            if (!forceUpdate) onDismiss()
        },
        properties = DialogProperties(
            dismissOnBackPress = !forceUpdate,
            dismissOnClickOutside = !forceUpdate
        )
    ) {
        // The box fills the dialog width and centers whichever branch is active: the 280dp card or
        // the loading panel.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // While loading, the whole card, buttons included, is removed, so onUpdate cannot be
            // tapped again until loading turns false.
            if (!loading.value) {
                Card(
                    modifier = Modifier.width(280.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = basic_color_FFFFFF)
                ) {
                    // The bottom padding leaves space under the button row, and the spacers
                    // between children set every vertical gap.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 23.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 顶部背景区域
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(basic_color_0D2196F3)
                                .height(142.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // A null contentDescription marks the icon as decorative, so
                            // accessibility services skip it. align(Center) overrides the box's
                            // TopStart alignment, which centers the icon in the 142dp header.
                            Image(
                                painter = painterResource(id = R.drawable.app_up_icon),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(80.dp)
                                    .align(Alignment.Center)
                            )
                        }

                        // 标题
                        Spacer(modifier = Modifier.height(16.dp))
                        // fillMaxWidth together with TextAlign.Center keeps the title centered
                        // even when it wraps to several lines.
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = title,
                            color = basic_color_000000,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        )

                        // 版本号
                        Spacer(modifier = Modifier.height(12.dp))
                        // The version is prefixed with "V", so the default "1.0.0" renders as
                        // "V1.0.0". This text has no width modifier, so the column centers it.
                        Text(
                            text = "V${version}",
                            color = basic_color_666666,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W400
                        )

                        // 更新内容标题
                        Spacer(modifier = Modifier.height(22.dp))
                        // Padding is applied before fillMaxWidth, so the text fills the width left
                        // after a 34dp inset on each side and starts-aligns inside it. This
                        // matches the content text below.
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 34.dp)
                                .fillMaxWidth(),
                            text = "更新内容",
                            color = basic_color_666666,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start,
                        )

                        // 更新内容详情
                        Spacer(modifier = Modifier.height(7.dp))
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 34.dp)
                                .fillMaxWidth(),
                            text = content,
                            color = basic_color_666666,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Start,
                            lineHeight = 19.sp
                        )

                        // 按钮区域
                        Spacer(modifier = Modifier.height(27.dp))
                        // With two weighted children, each button gets (280 - 2*20 - 7) / 2 =
                        // 116.5dp. The single forced-mode button is fixed at 116dp and centered by
                        // spacedBy's CenterHorizontally.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            horizontalArrangement = Arrangement.spacedBy(
                                7.dp,
                                Alignment.CenterHorizontally
                            )
                        ) {
                            // Both children use weight(1f), so they split the row evenly whatever
                            // their text length.
                            if (!forceUpdate) {
                                // clip comes before background, so the grey fill is rounded. A
                                // 44dp corner on a 42dp-high box is larger than half the height,
                                // so it renders as a pill. The tap passes onDismiss straight to
                                // noRippleClickable and does not go through the Dialog's
                                // onDismissRequest.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clip(RoundedCornerShape(44.dp))
                                        .background(basic_color_EDEDED)
                                        .noRippleClickable(onDismiss)
                                        .height(42.dp),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // align(Center) centers the label even though the box's
                                    // contentAlignment is TopStart.
                                    Text(
                                        text = "暂不更新",
                                        modifier = Modifier.align(Alignment.Center),
                                        color = basic_color_333333,
                                        fontSize = 14.sp
                                    )
                                }
                                // The same onUpdate callback is wired in both branches, so the
                                // forced and optional modes differ only in layout and in whether
                                // dismissal is possible.
                                GradientButton(
                                    modifier = Modifier.weight(1f),
                                    text = "立即更新",
                                    onClick = {
                                        onUpdate()
                                    },
                                    fontSize = 14,
                                )
                            } else {
                                // The fixed 116dp width roughly matches the weighted width of the
                                // two-button layout, so the button looks the same size in both
                                // modes.
                                GradientButton(
                                    modifier = Modifier.width(116.dp),
                                    text = "立即更新",
                                    onClick = {
                                        onUpdate()
                                    },
                                    fontSize = 14,
                                )
                            }
                        }
                    }
                }
            } else {
                // The panel fills the dialog with a transparent background and centers the grey
                // box. The DialogProperties above do not depend on loading, so in non-forced mode
                // a back press or outside tap can still dismiss the dialog while this panel shows.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color.Transparent), // 透明背景
                    contentAlignment = Alignment.Center
                ) {
                    // Clipping before the 80%-alpha grey background gives the panel rounded
                    // corners, and the inner padding keeps the spinner and text off the edges.
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Gray.copy(0.8f))
                            .padding(14.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 加载动画
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp),
                            color = Color.White,
                            strokeWidth = 3.dp
                        )
                        // 加载文字
                        Spacer(modifier = Modifier.height(5.dp))
                        // This label stays until the view model's loading flag returns to false;
                        // the panel itself has no control to cancel or close it.
                        Text(
                            text = "正在更新...",
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}
