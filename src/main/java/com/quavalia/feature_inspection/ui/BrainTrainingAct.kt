/*
 * Builds a Compose screen for an ARouter-registered activity: a fixed-height picture banner with a
 * back button and title text, followed by three stacked training buttons. The activity owns all
 * behaviour and passes it down as lambdas, so every composable below it is stateless and only
 * reports clicks upward. Two of the buttons open the same session route and differ only by a
 * scene-type string extra. The third button only shows a toast. The preview at the end reuses the
 * screen with empty callbacks.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.R

/**
 * ARouter maps this path string to the activity, so callers can launch it by path without
 * referencing the class.
 */
@Route(path = "/inspection/brain_training_act")
class BrainTrainingAct : BaseComposeAct() {


    /**
     * Sets the Compose content and turns each UI callback into an activity action. Back calls
     * finish(), which closes only this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




        setContent {
            BrainTrainingScreen(
                onBack = {
                    finish()
                },
                onMemoryClick = {
                    onMemoryTrainingClicked()
                }  ,
                onEarBrainClick = {
                    onEarBrainTrainingClicked()
                },
                onEyeBrainClick = {
                    onEyeBrainTrainingClicked()
                },
            )

        }
    }

    /**
     * Both navigating buttons share this helper. The route and the extra key are plain strings, so
     * a rename on the receiving side is not caught at compile time. Passing this as the navigation
     * context starts the target from this activity.
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        ARouter.getInstance().build("/session/single_session_act")
            .withString("extra_scene_type", sceneType)
            .navigation(this)
    }


    /**
     * 记忆力训练点击事件
     */
    private fun onMemoryTrainingClicked() {
        // Same route as the listening button; only this scene-type value tells the two flows
        // apart.
        navigateToSingleChatAct("memory_training_chat")
    }


    /**
     * 听力训练点击事件
     */
    private fun onEarBrainTrainingClicked() {
        // Listening scene type, sent on the same route and under the same extra key as the memory
        // one.
        navigateToSingleChatAct("listening_training_chat")
    }

    /**
     * 眼力训练点击事件
     */
    private fun onEyeBrainTrainingClicked() {
        // Shows a short toast and does not navigate, which matches the button label that marks
        // this entry as in development.
        ToastUtil.showShort("敬请期待")
    }


}

/**
 * 大脑训练页面
 */
@Composable
fun BrainTrainingScreen(
    onBack: () -> Unit,
    onMemoryClick: () -> Unit,
    onEarBrainClick: () -> Unit,
    onEyeBrainClick: () -> Unit
) {
    // The light background shows through below the banner and between the buttons. Children are
    // laid out top to bottom: banner, gap, buttons.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF1F5F9)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header takes a fixed 460dp of height, so the buttons start 502dp from the top, after
        // the 42dp spacer.
        BannerHeader(onBack)
        // 按钮列表
        Spacer(modifier = Modifier.height(42.dp))
        TrainingButtons(
            onMemoryClick = onMemoryClick,
            onEarBrainClick = onEarBrainClick,
            onEyeBrainClick = onEyeBrainClick
        )
    }
}

@Composable
private fun BannerHeader(onBack: () -> Unit) {
    // Box draws children in declaration order, so the image must come first. If it were moved
    // after the back button or the titles, it would cover them.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(460.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // 背景图：占满整个 Banner 区域
        Image(
            painter = painterResource(id = R.drawable.bg_brain_training),
            contentDescription = "大脑训练 Banner",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // 悬浮按钮：返回按钮，位于图片左上角
        Box(
            modifier = Modifier
                .padding(start = 12.dp, top = 32.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White)
                .clickable { onBack() },
            contentAlignment = Alignment.Center
        ) {
            // The icon has no size of its own and is centred inside the 36dp white circle. Taps
            // are handled by the circle's clickable, not by the icon.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "返回",
                tint = Color(0xFF111827)
            )
        }

        // 标题文本，居中显示
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 20.dp, vertical = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Turning off includeFontPadding removes the platform's extra space above and below
            // the glyphs, so the 4dp spacer is close to the real gap between the two 42sp title
            // lines.
            Text(
                text = "大脑健康",
                color = Color.White,
                fontSize = 42.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            // The gap is small because both title lines are meant to read as one block.
            Spacer(modifier = Modifier.height(4.dp))
            // The style is taken from titleMedium, but the explicit 42sp size and ExtraBold weight
            // override it, so it renders like the line above.
            Text(
                text = "抗衰核心",
                color = Color.White,
                fontSize = 42.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            // Separates the titles from the description paragraph. The description uses a fixed
            // 22sp line height with centred, untrimmed line spacing.
            Spacer(modifier = Modifier.height(16.dp))
            // 描述文本
            Text(
                text = "认知训练可以激活前额叶与海马体，增厚皮质，降低退行性疾病风险。每天坚持训练是强化自我效能、缓解焦虑抑郁、健脑延寿、提升生命活力的重要日程。",
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 15.sp,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium.copy(
                    lineHeight = 22.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            )
        }
    }
}

@Composable
private fun TrainingButtons(
    onMemoryClick: () -> Unit,
    onEarBrainClick: () -> Unit,
    onEyeBrainClick: () -> Unit
) {
    // The 16dp horizontal padding sets the margin, and each button fills the remaining width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Providing false turns off the minimum-touch-target padding for everything inside, so
        // each button's height comes only from its content and its 18dp vertical padding.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            // The colour sets only the label tint. Every button keeps a white container.
            TrainingButton(text = "记忆训练", color = Color(0xFF1C7F75), onClick = onMemoryClick)
            Spacer(modifier = Modifier.height(16.dp))
            TrainingButton(text = "耳脑训练", color = Color(0xFFA06B4F), onClick = onEarBrainClick)
            Spacer(modifier = Modifier.height(16.dp))
            TrainingButton(text = "眼脑训练（开发中）", color = Color(0xFF244A9A), onClick = onEyeBrainClick)
        }
    }
}

@Composable
private fun TrainingButton(
    text: String,
    color: Color,
    onClick: () -> Unit
) {
    // The shadow is drawn by the modifier with clip = false, so it spreads outside the bounds. The
    // button's own elevation is set to 0dp so it does not add a second shadow. The shadow, the
    // border and the button shape all use the same 24dp rounded shape so their outlines line up.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 6.dp,
                shape = RoundedCornerShape(24.dp),
                clip = false
            )
            .border(
                BorderStroke(1.dp, Color(0xFFE5E7EB)),
                RoundedCornerShape(24.dp)
            ),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = color
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp
        ),
        contentPadding = PaddingValues(vertical = 18.dp)
    ) {
        // No colour is set here. The text takes contentColor from buttonColors, which is the
        // per-button colour passed in.
        Text(
            text = text,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}


/**
 * Every callback is a no-op, so clicks in the preview do nothing and nothing navigates.
 */
@Preview
@Composable
private fun BrainTrainingScreenPreview() {
    BrainTrainingScreen(
        onBack = {},
        onMemoryClick = {},
        onEarBrainClick = {},
        onEyeBrainClick = {}
    )
}
