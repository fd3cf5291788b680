/*
 * Shows the pre-capture guide: onCreate starts speaking a fixed shooting instruction through the
 * guide TTS client, then composes InspectionGuideScreen, a white page with a title bar, a
 * scrolling body of three static sections and a bottom button pinned below it. One random request
 * id links the startTTS call to the stopCurrentTTS call in onStop, so the stop names this page's
 * utterance. Back just closes the page; the button closes it and opens the camera route.
 * InspectionGuideTheme is used only by the preview functions at the end, which render each
 * composable with fixed sample arguments.
 */
package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import java.util.UUID
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * 拍摄前引导页。
 *
 * 进入时播报拍摄说明，点击「下一步」再进入拍摄页。
 */
@Route(path = "/inspection/guide_act")
class InspectionGuideAct : BaseComposeAct() {

    /**
     * Created when the activity object is constructed, before onCreate, from ToolApp.context
     * rather than this activity.
     */
    private val ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
    /**
     * One id per activity instance: after a rotation the new instance speaks again under a fresh
     * id, while the old instance's onStop stops the old id.
     */
    private val ttsRequestId = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the first frame is already laid out behind the status and
        // navigation bars.
        enableEdgeToEdge()
        // Speech starts before any content is set, and nothing waits for it to finish before the
        // user can press the button.
        ttsProvider.ttsClient.startTTS(
            text = "为了检测的准确性，请在白天自然光下拍摄，避免背光拍，避免有色饮食、药物或特殊光线。饭后半小时内不要拍哦。",
            requestId = ttsRequestId
        )
        setContent {
            // Starting the inspection finishes this page before opening the camera route, so back
            // from the camera does not return to the guide.
            InspectionGuideScreen(
                onBackClick = { finish() },
                onStartInspection = {
                    finish()
                    ARouterUtils.openActivity("/inspection/camera_act")
                }
            )
        }
    }

    override fun onStop() {
        // Runs on every stop, including after either callback finishes the page or another app
        // covers it; the id limits the stop to this page's request.
        ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId)
        super.onStop()
    }
}

/**
 * Primary is the guide blue while background and surface are black, but the screen paints its own
 * white backgrounds and black text, so those two are covered.
 */
@Composable
fun InspectionGuideTheme(content: @Composable () -> Unit) {
    val primaryBlue = Color(0xFF4A90E2)
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = primaryBlue,
            background = Color.Black,
            surface = Color.Black
        ),
        content = content
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InspectionGuideScreen(
    onBackClick: () -> Unit,
    onStartInspection: () -> Unit
) {
    // Set directly on the button, so the color holds even though the activity composes the screen
    // without InspectionGuideTheme.
    val primaryBlue = Color(0xFF4A90E2)

    // Three stacked parts: the top bar, the weighted scrolling body, and the bottom button column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // 顶部导航栏
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = "拍摄指导",
                    color = Color.Black
                )
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.White
            ),
            navigationIcon = {
                IconButton(
                    onClick = onBackClick
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.Black
                    )
                }
            }
        )

        // weight(1f) gives the body all height left after the bar and button, so only the middle
        // scrolls and the button stays at the bottom edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
        ) {
            // 功能说明
            FunctionDescription()

            Spacer(modifier = Modifier.height(32.dp))

            // 拍摄指导
            ShootingGuidance()

            Spacer(modifier = Modifier.height(32.dp))

            // 正确姿势
            CorrectPosture()

            Spacer(modifier = Modifier.height(20.dp))
        }

        // 底部按钮 - 不设置固定高度，让它自适应
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 20.dp, vertical = 20.dp)
        ) {
            // A 25dp corner radius is half the 50dp height, so both ends are full semicircles.
            Button(
                onClick = onStartInspection,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primaryBlue
                )
            ) {
                Text(
                    text = "开始检测",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Static heading, description and grey disclaimer, separated by 12dp and 8dp spacers.
 */
@Composable
fun FunctionDescription() {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = "功能说明",
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = "望诊是利用图像识别和深度学习技术，分析舌苔颜色、厚度、及面部气色等特征，结合算法评估体质和健康风险。",
            color = Color.Black,
            fontSize = 16.sp,
            lineHeight = 20.sp
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "* 不能替代医生诊疗",
            color = Color.Gray,
            fontSize = 14.sp
        )
    }
}

/**
 * Lists one recommended lighting condition and four things to avoid; the lighting heading sits in
 * a one-child Row with 12dp bottom padding, while the avoid heading is a plain Text followed by an
 * 8dp spacer.
 */
@Composable
fun ShootingGuidance() {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = "拍摄指导",
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 光线条件
        Row(
            modifier = Modifier.padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "光线条件：",
                color = Color(0xFF4A90E2),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        GuidanceItem(
            icon = Icons.Default.CheckCircle,
            text = "推荐：白天充足，柔和的自然光",
            positive = true
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 拍摄禁忌
        Text(
            text = "拍摄禁忌：",
            color = Color(0xFF4A90E2),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Each avoid item uses the Close icon with positive = false, so GuidanceItem uses its
        // negative tint.
        GuidanceItem(
            icon = Icons.Default.Close,
            text = "摄入有色饮食（如咖啡、火龙果）或药物后",
            positive = false
        )

        GuidanceItem(
            icon = Icons.Default.Close,
            text = "有色光源下、夜间、背光、光线过暗或过曝",
            positive = false
        )

        GuidanceItem(
            icon = Icons.Default.Close,
            text = "晨起时（舌苔可能偏厚）",
            positive = false
        )

        GuidanceItem(
            icon = Icons.Default.Close,
            text = "饭后半小时内（食物残渣或舌色变化）",
            positive = false
        )
    }
}

/**
 * positive picks one of two icon tints; nothing else differs between the two kinds of item.
 */
@Composable
fun GuidanceItem(
    icon: ImageVector,
    text: String,
    positive: Boolean
) {
    Row(
        modifier = Modifier.padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null contentDescription marks the icon decorative, so accessibility services read
        // only the text.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (positive) Color(0xFF2E8B57) else Color(0xFFE53E3E)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text the width left after the 20dp icon and 8dp spacer, so long
        // lines wrap instead of pushing the row wider.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 16.sp,
            lineHeight = 20.sp
        )
    }
}

/**
 * All three items pass an empty description, so PostureItem never shows its second text here; the
 * \n in each title forces its line breaks.
 */
@Composable
fun CorrectPosture() {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = "正确姿势 ✓",
            color = Color(0xFF2E8B57),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(16.dp))

        // SpaceEvenly splits the leftover width over four gaps: a 360dp screen minus 40dp padding
        // leaves 320dp, and three 100dp items leave 20dp, i.e. 5dp per gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // 第一个姿势图
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_1.jpg",
                title = "舌面：嘴巴张大，\n舌体平展伸出，\n露出舌根",
                description = ""
            )

            // 第二个姿势图
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_2.jpg",
                title = "舌下：嘴巴张大，\n舌尖抵到上门牙\n后侧",
                description = ""
            )

            // 第三个姿势图
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_3.jpg",
                title = "面部：正面即可",
                description = ""
            )
        }
    }
}

/**
 * A 100dp-wide column: a 100dp square image cropped to fill and clipped to 8dp corners, the
 * centred title, then the description only when non-empty.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PostureItem(
    imageUrl: String,
    title: String,
    description: String
) {
    Column(
        modifier = Modifier.width(100.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same system gallery icon serves as placeholder and error image, so a slow load and a
        // failed one look alike.
        GlideImage(
            model = imageUrl,
            contentDescription = title,
            modifier = Modifier
                .size(100.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
            requestBuilderTransform = {
                it.placeholder(android.R.drawable.ic_menu_gallery)
                    .error(android.R.drawable.ic_menu_gallery)
            }
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = title,
            color = Color.Black,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        // An empty description emits neither the 4dp spacer nor the text, so the column ends right
        // after the title.
        if (description.isNotEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = description,
                color = Color.Gray,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Full-screen preview with no-op callbacks; it does not create the activity, so no speech starts.
 */
@Preview(
    name = "Inspection Guide Screen Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun InspectionGuideScreenPreview() {
    InspectionGuideTheme {
        InspectionGuideScreen(
            onBackClick = { },
            onStartInspection = { }
        )
    }
}

/**
 * Each section preview wraps its composable in the theme and a Column with 20dp padding, mirroring
 * the screen's horizontal padding.
 */
@Preview(
    name = "Function Description Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun FunctionDescriptionPreview() {
    InspectionGuideTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            FunctionDescription()
        }
    }
}

@Preview(
    name = "Shooting Guidance Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun ShootingGuidancePreview() {
    InspectionGuideTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            ShootingGuidance()
        }
    }
}

@Preview(
    name = "Correct Posture Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun CorrectPosturePreview() {
    InspectionGuideTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            CorrectPosture()
        }
    }
}

/**
 * Shows one positive and one negative item so both tints can be compared side by side.
 */
@Preview(
    name = "Guidance Item Positive Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun GuidanceItemPreview() {
    InspectionGuideTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            GuidanceItem(
                icon = Icons.Default.CheckCircle,
                text = "推荐：白天充足，柔和的自然光",
                positive = true
            )
            GuidanceItem(
                icon = Icons.Default.Close,
                text = "摄入有色饮食（如咖啡、火龙果）后",
                positive = false
            )
        }
    }
}

/**
 * The three posture items in a SpaceEvenly Row, as CorrectPosture lays them out but without its
 * heading.
 */
@Preview(
    name = "Posture Item Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun PostureItemPreview() {
    InspectionGuideTheme {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_1.jpg",
                title = "舌面：嘴巴张大，\n舌体平展伸出，\n露出舌根",
                description = ""
            )
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_2.jpg",
                title = "舌下：嘴巴张大，\n舌尖抵到上门牙\n后侧",
                description = ""
            )
            PostureItem(
                imageUrl = "https://images.example/inspection_guide_3.jpg",
                title = "面部：正面即可",
                description = ""
            )
        }
    }
}
