package com.quavalia.feature_family.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_family.R
import com.quavalia.feature_family.viewmodel.FamilyMsgGenVM
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.component.CitySelectDialog
import com.quavalia.feature_family.model.FamilyMsgGenRes
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.ui.text.style.TextAlign
import android.app.Activity
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import com.quavalia.commom.audio.AudioService
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.audio.PlayerState
import com.quavalia.commom.audio.PlayerStateCallback
import android.media.MediaPlayer
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.pointerInput
import com.quavalia.commom.record.RecordTool
import kotlin.ranges.coerceAtLeast
import android.Manifest
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.requestPermission
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import com.quavalia.feature_family.model.DailyCareData
import com.quavalia.feature_family.model.MemoryData
import com.quavalia.feature_family.model.QuizData
import com.quavalia.feature_family.model.QuizOption
import com.quavalia.feature_family.model.SongData

@Route(path = "/family/family_msg_gen_act")
class FamilyMsgGenAct : BaseComposeAct() {
    private val viewModel: FamilyMsgGenVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading is observed before the UI is set, so the dialog follows the view model's loading
        // flow from the first frame. Collection stops when lifecycleScope is cancelled on destroy.
        setupLoadingObserver()
        setContent {

            val res by viewModel.uiState.collectAsState()
            val msgType by viewModel.curMessageType.collectAsState()
            val date by viewModel.currentDate.collectAsState()
            val city by viewModel.curCity.collectAsState()

            // 互动功能状态
            val quizOption by viewModel.selectedQuizOption.collectAsState()
            val memoryTopic by viewModel.selectedMemoryTopicIndex.collectAsState()
            val recordedAudio by viewModel.recordedAudio.collectAsState()

            FamilyMsgGenScreen(
                familyMessage = res,
                selectedCity = city,
                messageType = msgType,
                currentDate = date,
                selectedQuizOption = quizOption,
                selectedMemoryTopicIndex = memoryTopic,
                recordedAudio = recordedAudio,
                onNext = { viewModel.fetchNextSurprise() },
                onTypedNext = {
                    if (msgType == "DAILY_CARE" && city == null) {
                        // A daily-care message is only fetched once a city is chosen. Until then
                        // the user just sees this toast.
                        ToastUtil.showShort("请先选择父母所在地")
                    } else {
                        viewModel.fetchNextSurprise(msgType)
                    }
                },
                onClose = { finish() },
                onQuizOptionSelected = { viewModel.onQuizOptionSelected(it) },
                onMemoryTopicSelected = { viewModel.onMemoryTopicSelected(it) },
                onAudioRecorded = { path, duration -> viewModel.setRecordedAudio(path, duration) },
                onCityChange = { province, cityName -> viewModel.updateCity(province, cityName) },
                onCommit = {
                    viewModel.commit { res ->
                        if (res != null) {
                            // Sharing happens only when commit yields a result; a null result
                            // shares nothing.
                            wechatShare(res.messageId)
                        }
                    }
                }
            )
        }
    }

    private fun wechatShare(messageId: String) {
        val res = ResourcesCompat.getDrawable(resources, R.drawable.family_msg_gen_wechat_share, theme)
        val url = "/subpages/emotional-messenger/emotional-messenger?messageId=$messageId&type=share"
        // If the share image cannot be loaded, the share is skipped without notice.
        if (res != null) {
            WeChatProvider.shareMiniProgram(url, "我给您准备了一个惊喜，快来看看吧！", res.toBitmap())
        }
    }

    /**
     * 设置加载状态监听
     */
    private fun setupLoadingObserver() {
        lifecycleScope.launch {
            viewModel.loading.collect(LoadingCollector(this@FamilyMsgGenAct))
        }
    }

    /**
     * Maps each loading value to showing or hiding the shared dialog for this activity.
     */
    private class LoadingCollector(val activity: FamilyMsgGenAct) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                // The dialog cannot be cancelled, so it stays until the flow emits false.
                LoadingDialog.show(activity = activity, loadingText = "加载中...", cancelable = false)
            } else {
                LoadingDialog.hide()
            }
        }

    }


}

// Family message generator screen: gradient background, header row, message card,
// action buttons and the city picker dialog.
@Composable
fun FamilyMsgGenScreen(
    familyMessage: FamilyMsgGenRes?, // 接收内存里的完整数据对象
    selectedCity: String?,
    messageType: String,
    currentDate: String,
    selectedQuizOption: String? = null,
    selectedMemoryTopicIndex: Int? = null,
    recordedAudio: Pair<String, Int>? = null,
    onNext: () -> Unit,
    onTypedNext: () -> Unit,
    onClose: () -> Unit,
    onQuizOptionSelected: (String) -> Unit = {},
    onMemoryTopicSelected: (Int) -> Unit = {},
    onAudioRecorded: (String, Int) -> Unit = { _, _ -> },
    onCityChange: (String, String) -> Unit = { _, _ -> },// 城市选择回调
    onCommit: () -> Unit
) {
    // Dialog visibility lives only in this composition; the card opens it through
    // onCitySelectClick, and both dismiss and select close it.
    val showCityDialog = remember { mutableStateOf(false) }
    // Known types fade into Color.Transparent at the bottom. Any other value, including an empty
    // string, gets a fixed two-stop pink-to-white gradient.
    val bgColors = when (messageType) {
        "MEMORY" -> listOf(Color(0xFF4700FF).copy(alpha = 0.1f), Color(0xFF00EDFF).copy(alpha = 0.2f), Color.Transparent)
        "QUIZ" -> listOf(Color(0xFFFF004A).copy(alpha = 0.1f), Color(0xFFFFF300).copy(alpha = 0.2f), Color.Transparent)
        "SONG" -> listOf(Color(0xFF48FF00).copy(alpha = 0.1f), Color(0xFF0085FF).copy(alpha = 0.2f), Color.Transparent)
        "DAILY_CARE"-> listOf(Color(0xFFFFB333).copy(alpha = 0.1f), Color(0xFFEF8028).copy(alpha = 0.2f), Color.Transparent)
        else -> listOf(Color(0xFFFFF5F5), Color(0xFFFFFFFF))
    }
    // The dialog is composed inside this Box after the Column, so it is drawn above the screen
    // content.
    Box(
        modifier = Modifier.fillMaxSize().background(brush = Brush.verticalGradient(colors = bgColors))
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(30.dp))

            // --- 1. 顶部导航栏 ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 10.dp, end = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onClose, // 返回
                    content = {
                        Icon(
                            painter = painterResource(id = com.quavalia.feature_family.R.drawable.ic_back),
                            contentDescription = "返回"
                        )
                    }
                )
                // 图片 LOGO
                Image(
                    painter = painterResource(id = com.quavalia.feature_family.R.drawable.family_icon_title),
                    contentDescription = "Header Image",
                    modifier = Modifier
                        .height(60.dp),
                    contentScale = ContentScale.FillHeight
                )

                // The weighted spacer takes all free width, pushing the date text to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))

                // --- 右侧：日期标题部分 ---
                // --- 自动拆分渲染逻辑 ---

                // 安全防护：检查是否包含"日"字。假定你在UI层做了格式化，故使用"日"分割
                val dateParts = currentDate.split("日")
                // Size above 1 means at least one "日" is present. With none, or an empty date, the
                // plain fallback text is shown. If "日" appears more than once, only the first two
                // parts are kept and any text after the second "日" is dropped.
                if (dateParts.size > 1) {
                    // 拆分出数字和单位
                    val numberPart = dateParts[0] // 例如 "07"
                    // split removes the separator, so it is put back in front of the unit. "07日"
                    // splits to ["07", ""] and renders as "07" plus "日". "07日周一" renders as "07"
                    // plus "日周一".
                    val unitPart = "日" + dateParts[1] // 恢复单位 "日"

                    Text(
                        text = buildAnnotatedString {
                            // 大号数字 (32.sp)
                            withStyle(
                                style = SpanStyle(
                                    color = Color.Black,
                                    fontSize = 32.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                // Everything before the first "日" is shown large and bold, even if
                                // it is not a number.
                                append(numberPart)
                            }
                            // 小号单位 (18.sp)
                            withStyle(
                                style = SpanStyle(
                                    color = Color.Black,
                                    fontSize = 18.sp
                                )
                            ) {
                                append(unitPart)
                            }
                        }
                    )
                } else {
                    // 兜底回退 (20.sp 加粗)
                    Text(
                        text = currentDate,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
        }

        // --- 2. 核心慰藉卡片 (占满剩余高度) ---
        Card(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // The card only signals that a city is wanted. The dialog itself and its result
            // handling stay in this screen.
            Column(Modifier.padding(20.dp)) {
                when (messageType) {
                    "DAILY_CARE" -> DailyCareContent(familyMessage, selectedCity) { showCityDialog.value = true }
                    "SONG" -> SongContent(familyMessage)
                    "MEMORY" -> MemoryContent(familyMessage, selectedMemoryTopicIndex, onMemoryTopicSelected, recordedAudio, onAudioRecorded)
                    "QUIZ" -> QuizContent(familyMessage, selectedQuizOption, onQuizOptionSelected)
                }
                TextButton(onClick = onTypedNext) { Text("换一换") }
            }
        }

        // --- 3. 底部操作按钮区 ---
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // 上面按钮：换个惊喜
            OutlinedCustomButton(onClick = onNext, highlightText = "换", normalText = "个惊喜")

            // The first button always says "换个惊喜". The labels of the second button follow.
            Spacer(modifier = Modifier.height(12.dp))

            // 下面按钮：根据 type 动态决定主标题和副标题
            val mainVerb = if (familyMessage?.messageType == "QUIZ") "让" else "给"
            val targetName = if (familyMessage?.messageType == "QUIZ") "ta猜猜" else "ta惊喜"

            // These labels key on res?.messageType, not curMessageType. With a null res, the
            // button reads "给" and "ta惊喜".
            OutlinedCustomButton(onClick = onCommit, highlightText = mainVerb, normalText = targetName)
        }

        // 底部留白
        Spacer(modifier = Modifier.height(20.dp))
    }
        // --- 城市选择弹窗 ---
        if (showCityDialog.value) {
            // onSelect forwards the province and city, then closes the dialog. Dismiss closes
            // without a callback.
            CitySelectDialog(
                onDismissRequest = { showCityDialog.value = false },
                onConfirm = { prov, city ->
                    onCityChange(prov, city)
                    showCityDialog.value = false
                }
            )
        }
    }
}

// Draws the daily care section: a prompt for choosing the parent's location
// with a clickable selector row, or the daily care text once a city is chosen.
@Composable
fun DailyCareContent(
    res: FamilyMsgGenRes?,
    selectedCity: String?,
    onCitySelectClick: () -> Unit
) {
    // Only a null city shows the picker prompt; any non-null value, even an empty string, switches
    // to the care text regardless of whether res has arrived.
    if (selectedCity == null) {
        Column(
            modifier = Modifier.fillMaxWidth(),  // 宽度填充父容器
            horizontalAlignment = Alignment.CenterHorizontally  // 水平居中
        ) {
            // Both styled parts go into one annotated string so they wrap together as a single
            // paragraph in one Text.
            val choiceText = buildAnnotatedString {
                // 黑色加粗文本
                withStyle(style = SpanStyle(
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )) {
                    append("请您先选择父母所在地")
                }
                // 灰色正常文本
                withStyle(style = SpanStyle(color = Color(0xFF666666))) {
                    append("，以便为您提供更好的服务。")
                }
            }

            // 显示指定字体、颜色和对齐方式的文本
            Text(
                text = choiceText,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,  // 左对齐
                modifier = Modifier.fillMaxWidth()  // 宽度填充父容器
            )
            Spacer(modifier = Modifier.height(20.dp))  // 垂直间距
            // The clickable is applied before the padding, so the whole 48dp row, including its
            // horizontal inset, is the tap target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()  // 宽度填充父容器
                    .height(48.dp)  // 固定高度48dp
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))  // 背景色和圆角
                    .clickable { onCitySelectClick() }  // 添加点击事件
                    .padding(horizontal = 16.dp),  // 水平内边距
                verticalAlignment = Alignment.CenterVertically,  // 垂直居中
                horizontalArrangement = Arrangement.SpaceBetween  // 两端对齐
            ) {
                // 显示选项文本
                Text(
                    text = "父母所在地",
                    color = Color(0xFF999999),
                    fontSize = 16.sp
                )
                // 显示下拉箭头图标
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    tint = Color(0xFF999999)
                )
            }
        }

    } else {
        // When res or its dailyCareData is null, nothing is drawn and the section stays empty,
        // with no placeholder or loading state.
        res?.dailyCareData?.let {
            Text(
                text = it.content,
                fontSize = 16.sp,
                color = Color(0xFF333333),
                lineHeight = 24.sp,
            )
        }
    }
}

@Composable
fun SongContent(res: FamilyMsgGenRes?) {
    // When res or its songData is null the composable returns early and renders nothing.
    val songData = res?.songData ?: return
    val context = LocalContext.current
    val activity = context as? Activity

    // This stays null until the first callback arrives, and null counts as not playing.
    val curState = remember { mutableStateOf<PlayerState?>(null) }
    val isPlaying = curState.value?.isPlaying == true

    // 在组件销毁时清理悬浮窗回调（避免持有 activity 的泄漏）
    DisposableEffect(Unit) { SongDisposeEffect(activity) }

    // 播放状态回调：同步到 curState 以刷新播放/暂停图标
    val audioCallback = SongAudioCallback(curState)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 祝福语
        Text(
            text = songData.blessings,
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            textAlign = TextAlign.Start,
            lineHeight = 24.sp
        )

        Spacer(Modifier.height(30.dp))

        Box(
            contentAlignment = Alignment.Center
        ) {
            // 音乐封面
            Image(
                painterResource(R.drawable.family_icon_musice_conver),
                contentDescription = "Music Cover",
                modifier = Modifier.size(140.dp)
            )

            IconButton(
                onClick = {
                    // 使用悬浮窗播放
                    if (isPlaying) {
                        // Pausing keeps the floating window, so the next tap on the same song
                        // takes the resume branch.
                        FloatingWindowManager.pause()
                    } else {
                        val nowCurUrl = curState.value?.curItem?.url
                        // Resume only when the last reported item is this song and the floating
                        // window is still shown. Otherwise a fresh window and playlist are set up.
                        if (nowCurUrl == songData.songAudioUrl && FloatingWindowManager.isShowFloat()) {
                            FloatingWindowManager.resume()
                        } else {
                            // If the context is not an Activity, tapping play does nothing.
                            activity?.let { act ->
                                val audioItem = AudioService.AudioItem(
                                    songData.songAudioUrl,
                                    songData.songName,
                                    songData.singerName
                                )
                                // The window is shown first, then the callback is attached, then a
                                // one-item playlist with only this song is handed over. This lets
                                // curState follow the state changes that follow the new list.
                                FloatingWindowManager.show(act)
                                FloatingWindowManager.setPlayStateCallback(audioCallback)
                                FloatingWindowManager.setPlayList(listOf(audioItem))
                            }
                        }
                    }
                },
                modifier = Modifier.size(38.dp)
            ) {
                // The icon shows pause while playing and play otherwise, driven by curState.
                Image(
                    painter = painterResource(if (isPlaying) R.drawable.family_icon_music_pause else R.drawable.family_icon_music_play),
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    modifier = Modifier.size(30.dp)
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // 歌曲名称
        Text(
            text = songData.songName,
            color = Color.Black,
            fontSize = 24.sp
        )

        Spacer(Modifier.height(4.dp))

        // 歌手名称
        Text(
            text = songData.singerName,
            color = Color.Gray,
            fontSize = 16.sp
        )
    }
}

@Composable
fun MemoryContent(
    res: FamilyMsgGenRes?,
    selectedTopicIndex: Int? = null,
    onTopicSelected: (Int) -> Unit = {},
    recordedAudio: Pair<String, Int>? = null,
    onAudioRecorded: (String, Int) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val recordTool = remember { RecordTool() }
    val isRecordingState = remember { mutableStateOf(false) }
    var isRecording by isRecordingState
    val recordProgressState = remember { mutableStateOf(0f) }
    var recordProgress by recordProgressState
    val recordSecondsState = remember { mutableStateOf(0) }
    var recordSeconds by recordSecondsState
    var isPlayingAudio by remember { mutableStateOf(false) }
    val currentPlayerState = remember { mutableStateOf<MediaPlayer?>(null) }
    var currentPlayer by currentPlayerState

    // 录音回调
    DisposableEffect(Unit) {
        recordDisposableEffect(recordTool, isRecordingState, recordProgressState, recordSecondsState,
            onAudioRecorded, currentPlayerState, this)
    }

    // 录音进度动画
    LaunchedEffect(isRecording) {
        if (isRecording) {
            val startTime = System.currentTimeMillis()
            val maxDuration = 60_000L
            while (isRecording) {
                val elapsed = System.currentTimeMillis() - startTime
                // Recording is capped at 60 s (60_000 ms). At 30_000 ms elapsed, progress is 0.5.
                if (elapsed >= maxDuration) {
                    recordTool.stopRecording()
                    break
                }
                recordProgress = elapsed.toFloat() / maxDuration
                kotlinx.coroutines.delay(16)
            }
        }
    }

    // 录音变化时停止播放
    LaunchedEffect(recordedAudio) {
        if (currentPlayer != null) {
            try {
                currentPlayer?.stop()
                currentPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                currentPlayer = null
                isPlayingAudio = false
            }
        }
    }

    // The effects above are registered even when there is no memory data. In that case nothing is
    // drawn.
    val memory = res?.memoryData ?: return

    Column {
        // 话题选项
        memory.topics.forEachIndexed { i, topic ->
            val isSelected = selectedTopicIndex == i
            val bgColor = if (isSelected) Color(0xFFFF9800) else Color(0xFFFFF3E0)
            val textColor = if (isSelected) Color.White else Color(0xFF8D6D63)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .background(bgColor, RoundedCornerShape(8.dp))
                    .clickable { onTopicSelected(i) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(topic, fontSize = 16.sp, color = textColor)
            }
        }

        Spacer(modifier = Modifier.height(40.dp))

        // 已选回忆录音预览
        if (isRecording) {
            // 正在录音
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(recordProgress)
                        .height(44.dp)
                        .background(Color(0xFF66C96A), RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔊", fontSize = 16.sp, color = Color(0xFF333333))
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label comes from the progress ratio, not from seconds, and starts at 1s.
                    // Example: 0.5 × 60 = 30, shown as 31s.
                    Text("${(recordProgress * 60).toInt() + 1}s", fontSize = 16.sp, color = Color(0xFF333333))
                }
            }
        } else if (recordedAudio != null) {
            // 录音完成
            val alphaAnim = rememberInfiniteTransition(label = "audio_playing")
            // When not playing, both ends are 1, so there is no visible pulse. While playing,
            // alpha swings between 1 and 0.5 over 1000 ms each way.
            val alpha by alphaAnim.animateFloat(
                initialValue = 1f,
                targetValue = if (isPlayingAudio) 0.5f else 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "audio_alpha"
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                    .clickable {
                        if (isPlayingAudio) {
                            // 暂停播放
                            try {
                                currentPlayer?.pause()
                                isPlayingAudio = false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // 开始播放
                            try {
                                // The player is created on the first tap and kept after pause, so
                                // the next tap resumes. On completion it is released and cleared,
                                // so the next tap plays from the start.
                                if (currentPlayer == null) {
                                    currentPlayer = android.media.MediaPlayer().apply {
                                        setDataSource(recordedAudio.first)
                                        prepare()
                                        setOnCompletionListener {
                                            isPlayingAudio = false
                                            currentPlayer?.release()
                                            currentPlayer = null
                                        }
                                    }
                                }
                                currentPlayer?.start()
                                isPlayingAudio = true
                            } catch (e: Exception) {
                                // The reference is dropped so the next tap builds a fresh player.
                                e.printStackTrace()
                                isPlayingAudio = false
                                currentPlayer = null
                            }
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(recordProgress.coerceAtLeast(0.01f))
                        .height(44.dp)
                        .background(Color(0xFF66C96A).copy(alpha = alpha), RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔊", fontSize = 16.sp, color = Color(0xFF333333))
                    Spacer(modifier = Modifier.width(8.dp))
                    // Shows the duration reported by onStop.
                    Text("${recordSeconds}s", fontSize = 16.sp, color = Color(0xFF333333))
                }
            }
        } else {
            // Holds the same 44 dp height so the record button does not shift.
            Spacer(modifier = Modifier.height(44.dp))
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 录音按钮
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    if (isRecording) Color(0xFFFF9800) else Color(0xFFEEEEEE),
                    RoundedCornerShape(8.dp)
                )
                .pointerInput(selectedTopicIndex) {
                    detectTapGestures(
                        onPress = {
                            handleMemoryPress(selectedTopicIndex, recordTool, context, ::checkAndRequestRecordPermission, it)
                        }
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            if (isRecording) {
                // 录音中 - 显示波形动画
                val waveAnim = rememberInfiniteTransition(label = "wave")
                val barCount = 5
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    for (i in 0 until barCount) {
                        // Each bar starts 100 ms later than the one before, which staggers the
                        // wave. The five targets match barCount, giving heights from 0.3 to 1.0 of
                        // 24 dp.
                        val barHeight by waveAnim.animateFloat(
                            initialValue = 0.3f,
                            targetValue = listOf(0.4f, 0.7f, 1.0f, 0.6f, 0.3f)[i],
                            animationSpec = infiniteRepeatable(
                                animation = tween(500, delayMillis = i * 100),
                                repeatMode = RepeatMode.Reverse
                            ),
                            label = "bar_$i"
                        )
                        Box(
                            modifier = Modifier
                                .width(4.dp)
                                .height(24.dp * barHeight)
                                .background(Color.White, RoundedCornerShape(2.dp))
                        )
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This branch runs only when isRecording is false, so the brown colour always
                    // applies.
                    Text("🎤", color = if (isRecording) Color.White else Color(0xFF8D6D63))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("按住诉说", fontSize = 16.sp, color = if (isRecording) Color.White else Color(0xFF8D6D63))
                }
            }
        }
    }
}

private fun recordDisposableEffect(
    recordTool: RecordTool,
    isRecording: MutableState<Boolean>,
    recordProgress: MutableState<Float>,
    recordDuration: MutableState<Int>,
    onRecordComplete: (String, Int) -> Unit,
    playerState: MutableState<MediaPlayer?>,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    // 设置录制回调
    recordTool.setCallback(MemoryRecordCallback(isRecording, recordProgress, recordDuration, onRecordComplete))
    return disposableEffectScope.onDispose {
        // Runs when the effect leaves composition, so the recorder and any player in playerState
        // are handled there.
        MemoryDisposeEffect(recordTool, playerState).dispose()
    }
}

/**
 * 检查并请求录音权限
 */
private fun checkAndRequestRecordPermission(
    context: Context,
    onPermissionGranted: () -> Unit
) {
    // A context that isn't a LifecycleOwner returns silently, with no callback and no toast.
    if (context !is LifecycleOwner) return

    // 检查是否已有录音权限
    val hasRecordPermission = isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)

    // The callback runs only when permission is already held. A request granted now shows nothing,
    // so the action needs another call.
    if (hasRecordPermission) {
        // 权限已授予，直接执行成功回调
        onPermissionGranted()
    } else {
        // 权限未授予，请求权限
        requestPermission(context, Manifest.permission.RECORD_AUDIO) { success, _, deniedList ->
            if (!success) {
                // 权限被拒绝
                if (deniedList.isEmpty()) {
                    ToastUtil.showShort("需要录音权限才能使用录音功能")
                } else {
                    // 这里永久拒绝的权限，引导用户到设置页面开启
                    ToastUtil.showShort("需要录音权限才能使用录音功能，请在设置中开启")
                }
            }
        }
    }
}

private fun togglePlayback(
    msgVoiceInfo: Pair<String, Int>,
    isPlaying: MutableState<Boolean>,
    currentPlayer: MutableState<MediaPlayer?>
) {
    if (isPlaying.value) {
        // 停止播放
        try {
            currentPlayer.value?.stop()
            currentPlayer.value?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if stop() or release() throws, so the UI never stays stuck in the playing
            // state.
            currentPlayer.value = null
            isPlaying.value = false
        }
    } else {
        // 开始播放
        try {
            val mediaPlayer = MediaPlayer().apply {
                setDataSource(msgVoiceInfo.first) // voicePath
                prepare()
            }

            // State is set before start() so the listeners have a player to clear. If start()
            // throws, the catch below resets both values.
            isPlaying.value = true
            currentPlayer.value = mediaPlayer

            // 设置完成监听
            mediaPlayer.setOnCompletionListener {
                isPlaying.value = false
                currentPlayer.value = null
                it.release()
            }

            // 设置错误监听
            mediaPlayer.setOnErrorListener { _, _, _ ->
                isPlaying.value = false
                currentPlayer.value = null
                // Returning false lets MediaPlayer fall through to the completion listener, which
                // clears the state again and releases the player.
                false
            }

            mediaPlayer.start()

        } catch (e: Exception) {
            isPlaying.value = false
            currentPlayer.value = null
            ToastUtil.showShort("播放失败: ${e.message}")
        }
    }
}

@Composable
fun QuizContent(
    res: FamilyMsgGenRes?,
    selectedKey: String? = null,
    onSelect: (String) -> Unit = {}
) {
    // A null res or null quizData renders nothing at all.
    val data = res?.quizData ?: return
    Column {
        Text(
            text = data.question,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.Black
        )
        Spacer(Modifier.height(16.dp))
        data.options.forEachIndexed { _, option ->
            val selected = selectedKey == option.key
            // The 6dp padding sits outside the background and click area. The 16dp padding sits
            // inside both.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .background(
                        if (selected) Color(0xFFFF9800) else Color(0xFFFFF3E0),
                        RoundedCornerShape(4.dp)
                    )
                    .clickable { onSelect(option.key) }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "${option.key}. ${option.text}",
                    fontSize = 16.sp,
                    color = if (selected) Color.White else Color.Black
                )
            }
        }
    }
}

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
        familyMessage = res,
        selectedCity = "北京市",
        messageType = messageType,
        currentDate = "25日/11月",
        onNext = {},
        onTypedNext = {},
        onClose = {},
        onCommit = {}
    )
}

// Previews of the message generator screen for the song, memory and quiz message types.
@Preview
@Composable
fun PreviewFamilyMsgGenScreenSong() {
    // Only songData is filled; the memory and quiz payloads stay null so the preview shows the
    // song variant alone.
    val res = FamilyMsgGenRes(
        "SONG","歌曲点播", null,
        songData = SongData( "甜蜜蜜","邓丽君","","","这首歌送给你，希望你的生活像蜜糖一样甜！"),
        memoryData = null,
        quizData = null
    )
    // messageType is read from res rather than repeated, so the screen type always agrees with the
    // payload; every callback is a no-op, so input does nothing here.
    FamilyMsgGenScreen(
        familyMessage = res,
        selectedCity = null,
        messageType = res.messageType,
        currentDate = "25日/11月",
        onNext = {},
        onTypedNext = {},
        onClose = {},
        onCommit = {}
    )
}

@Preview
@Composable
fun PreviewFamilyMsgGenScreenMemory() {
    // Only memoryData is filled, with three prompts so a multi-entry list renders.
    val res = FamilyMsgGenRes(
        "MEMORY","记忆盒子", null,
        songData = null,
        memoryData = MemoryData(listOf("记得我们第一次去公园吗？","小时候最喜欢的玩具是什么？","最难忘的一次旅行")),
        quizData = null
    )
    FamilyMsgGenScreen(
        familyMessage = res,
        selectedCity = null,
        messageType = res.messageType,
        currentDate = "25日/11月",
        onNext = {},
        onTypedNext = {},
        onClose = {},
        onCommit = {}
    )

}
@Preview
@Composable
fun PreviewFamilyMsgGenScreenQuiz() {
    // Only quizData is filled: one question with three options labelled A to C.
    val res = FamilyMsgGenRes(
        "QUIZ","默契猜猜猜", null,
        songData = null,
        memoryData = null,
        quizData = QuizData(
            question = "我最喜欢的颜色是？",
            options = listOf(QuizOption("A","红色"),
                QuizOption("B","蓝色"),
                QuizOption("C","绿色"))
        )
    )
    FamilyMsgGenScreen(
        familyMessage = res,
        selectedCity = null,
        messageType = res.messageType,
        currentDate = "25日/11月",
        onNext = {},
        onTypedNext = {},
        onClose = {},
        onCommit = {}
    )

}
