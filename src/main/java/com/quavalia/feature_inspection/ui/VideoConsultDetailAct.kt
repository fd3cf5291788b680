/*
 * Shows the details of one video consultation on a Compose screen. The activity reads the id
 * filled in from its intent, asks VideoConsultDetailViewModel to load it, and turns the view
 * model's uiState into a loading dialog, one-off error toasts and the screen itself.
 * VideoConsultDetailScreen draws patient, visit, summary and prescription cards from state.detail
 * and state.summary, and orPlaceholder replaces blank values with "--". Clicks go back to the
 * activity as callbacks. The prescription row opens the image preview route. The summary row opens
 * an in-screen dialog when hasContent finds text, and otherwise calls onSummaryClick.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_inspection.viewmodel.VideoConsultDetailViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultDetailSummary
import com.quavalia.feature_inspection.viewmodel.VideoConsultDetailUiState

/**
 * 视频问诊详情 Activity（Compose）
 */
@Route(path = "/inspection/video_consult_detail_act")
class VideoConsultDetailAct : BaseComposeAct() {

    // Filled from the intent extras by VideoConsultDetailAct$$ARouter$$Autowired
    lateinit var id: String

    /**
     * Obtained through the activity's viewModels delegate, so one instance serves this activity
     * and its uiState drives everything inside setContent.
     */
    val vm: VideoConsultDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Each new uiState value recomposes this block, and the effects below re-run only when
            // their key changes.
            val state by vm.uiState.collectAsState()

            // The id field is unset, or holds null, when no id extra arrived; isInitialized guards
            // the read, and an unset id becomes an empty string that takes the blank branch below.
            val detailId = if (::id.isInitialized) id else ""
            // Keyed on detailId, so load runs once per id rather than on every recomposition; a
            // blank id shows a missing-record toast and closes the activity without loading.
            LaunchedEffect(detailId) {
                if (detailId.isBlank()) {
                    ToastUtil.showShort("缺少问诊记录ID")
                    finish()
                } else {
                    vm.load(detailId)
                }
            }

            // Keyed on the loading flag, so the blocking dialog is shown when loading turns true
            // and hidden when it turns false, not on each recomposition.
            LaunchedEffect(state.loading) {
                if (state.loading) {
                    LoadingDialog.show(this@VideoConsultDetailAct, "加载中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // Toasts a non-blank errorMessage and then calls clearErrorMessage; null or blank
            // messages do nothing.
            LaunchedEffect(state.errorMessage) {
                val msg = state.errorMessage
                if (!msg.isNullOrBlank()) {
                    ToastUtil.showShort(msg)
                    vm.clearErrorMessage()
                }
            }

            QuavaLiaAppTheme {
                VideoConsultDetailScreen(
                    state = state,
                    onBackClick = { finish() },
                    onPrescriptionImageClick = { url ->
                        if (url.isBlank()) {
                            // A blank URL shows a no-prescription toast instead of navigating;
                            // this includes the empty string the screen passes when detail or
                            // prescriptionImageUrl is null.
                            ToastUtil.showShort("暂无处方结果")
                        } else {
                            // Opens the shared image preview route with a one-element list under
                            // the "images" key.
                            ARouter.getInstance()
                                .build("/common/img_preview_act")
                                .withStringArrayList(
                                    "images",
                                    arrayListOf(url)
                                )
                                .navigation()
                        }
                    },
                    onSummaryClick = {
                        ToastUtil.showShort("暂无完整总结")
                    }
                )
            }
        }
    }
}

/**
 * 视频问诊详情页
 */
@Composable
fun VideoConsultDetailScreen(
    state: VideoConsultDetailUiState,
    onBackClick: () -> Unit,
    onPrescriptionImageClick: (String) -> Unit,
    onSummaryClick: () -> Unit
) {
    // Kept across recompositions of this screen; only the summary row sets it to true, and the
    // dialog's dismiss callback sets it back to false.
    var showSummaryDialog by remember { mutableStateOf(false) }

    val detail = state.detail
    val summary = state.summary
    // Computed once per composition, so the click handler and the dialog condition below agree on
    // whether the summary has any text.
    val hasSummary = hasContent(summary)

    Scaffold(
        containerColor = Color(0xFFF5F5F5),
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "问诊详情") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                )
            )
        }
    ) { innerPadding ->
        if (detail == null && state.loading == false) {
            // Reached only when no detail exists and nothing is loading, for example after a
            // failed load. While loading with detail still null, the cards below render with "--"
            // placeholders under the loading dialog.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "暂无问诊详情",
                    color = Color(0xFF9A9A9A),
                    fontSize = 15.sp
                )
            }
            // Leaves the Scaffold content early, so the empty message is the only content shown.
            return@Scaffold
        }

        // Every card reads detail and summary with safe calls, because detail can still be null
        // here while a load is running.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // 卡片1：患者信息
            item {
                // Each pair is a label and a value, and orPlaceholder turns null or blank fields
                // into "--"; for example, a null profileAge shows as "--".
                DetailInfoCard(
                    title = "患者信息",
                    list = listOf(
                        "姓名" to orPlaceholder(detail?.profileName),
                        "年龄" to orPlaceholder(detail?.profileAge),
                        "性别" to orPlaceholder(detail?.profileGenderText)
                    )
                )
            }

            // 卡片2：就诊信息
            item {
                DetailInfoCard(
                    title = "就诊信息",
                    list = listOf(
                        "就诊时间" to orPlaceholder(detail?.consultTime),
                        "医生" to orPlaceholder(detail?.doctorName)
                    )
                )
            }

            // 卡片3：问诊总结（初步诊断 + 查看完整总结）
            item {
                // The diagnosis comes from state.summary, not from detail, so it shows "--"
                // whenever summary is null, even if detail has loaded.
                SummaryCard(
                    possibleDisease = orPlaceholder(summary?.possible_disease),
                    onViewSummaryClick = {
                        // 有总结内容时弹窗展示，否则交给外部处理
                        if (hasSummary) {
                            // Only raises the flag; the dialog itself is drawn after the Scaffold,
                            // outside the list.
                            showSummaryDialog = true
                        } else {
                            // When none of the three summary fields has text, the activity's
                            // callback shows a no-summary toast instead.
                            onSummaryClick()
                        }
                    }
                )
            }

            // 卡片4：电子处方
            item {
                // Passes an empty string when there is no URL, leaving it to the activity's
                // handler to decide what to show.
                PrescriptionCard(
                    onClick = { onPrescriptionImageClick(detail?.prescriptionImageUrl ?: "") }
                )
            }
        }
    }

    // hasSummary is already false for a null summary, but the explicit null check lets Kotlin
    // smart-cast summary for SummaryDialog.
    if (showSummaryDialog && hasSummary && summary != null) {
        SummaryDialog(
            summary = summary,
            onDismiss = { showSummaryDialog = false }
        )
    }
}

/**
 * Draws a titled white card listing label-value rows, with a 10 dp gap between rows.
 */
@Composable
private fun DetailInfoCard(
    title: String,
    list: List<Pair<String, String>>
) {
    val cardColor = Color(0xFFFFFFFF)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp)
        ) {
            Text(
                text = title,
                color = Color(0xFF222222),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(10.dp))

            list.forEachIndexed { idx, kv ->
                InfoRow(label = kv.first, value = kv.second)
                // Spacers go only between rows: three pairs give two spacers, and an empty list
                // leaves just the title.
                if (idx != list.lastIndex) {
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    }
}

/**
 * The column has no horizontal padding, so the ActionRow's click area spans the full card width.
 * The title and the InfoRow add their own 14 dp padding.
 */
@Composable
private fun SummaryCard(
    possibleDisease: String,
    onViewSummaryClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp)
        ) {
            Text(
                text = "问诊总结",
                modifier = Modifier.padding(horizontal = 14.dp),
                color = Color(0xFF222222),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(10.dp))

            InfoRow(
                label = "初步诊断",
                value = possibleDisease,
                modifier = Modifier.padding(horizontal = 14.dp)
            )

            Spacer(modifier = Modifier.height(12.dp))

            ActionRow(
                label = "查看完整总结",
                onClick = onViewSummaryClick
            )
        }
    }
}

/**
 * Holds no image itself; tapping the action row forwards to onClick, which decides what to open.
 */
@Composable
private fun PrescriptionCard(
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp)
        ) {
            Text(
                text = "电子处方",
                modifier = Modifier.padding(horizontal = 14.dp),
                color = Color(0xFF222222),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(12.dp))

            ActionRow(
                label = "查看处方详情",
                onClick = onClick
            )
        }
    }
}

/**
 * Splits the row's width 0.9 to 2.1 between label and value, so the label gets 30% and the value
 * 70%, since 0.9 / 3.0 = 0.3. Long values wrap within their share and stay top-aligned with the
 * label.
 */
@Composable
private fun InfoRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(0.9f),
            color = Color(0xFF999999),
            fontSize = 14.sp
        )
        Text(
            text = value,
            modifier = Modifier.weight(2.1f),
            color = Color(0xFF222222),
            fontSize = 14.sp
        )
    }
}

/**
 * clickable comes before padding in the modifier chain, so the touch area includes the 14 dp side
 * padding. The label takes all the width left after the 18 dp arrow.
 */
@Composable
private fun ActionRow(
    label: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = Color(0xFF2F7CFF),
            fontSize = 14.sp
        )
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = label,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF2F7CFF)
        )
    }
}

/**
 * Back press, a tap outside and the close button all route to onDismiss, which clears
 * showSummaryDialog in the caller.
 */
@Composable
private fun SummaryDialog(
    summary: VideoConsultDetailSummary,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 18.dp)
            ) {
                Text(
                    text = "完整总结",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF222222),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(16.dp))

                val scrollState = rememberScrollState()
                // A fixed 260 dp height with vertical scrolling makes long suggestion text scroll
                // inside the dialog instead of growing it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp)
                        .verticalScroll(scrollState)
                ) {
                    SummaryField(title = "初步诊断", value = summary.possible_disease)
                    SummaryField(title = "建议", value = summary.suggestion)
                    SummaryField(title = "详细建议", value = summary.suggestion_detail)
                }

                Spacer(modifier = Modifier.height(10.dp))
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text(text = "关闭")
                }
            }
        }
    }
}

/**
 * Null or blank values show "--", so all three fields appear in the dialog even when only one of
 * them has text.
 */
@Composable
private fun SummaryField(
    title: String,
    value: String?
) {
    val safeValue = orPlaceholder(value)
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = Color(0xFF666666),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = safeValue,
            color = Color(0xFF222222),
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.height(14.dp))
    }
}

/**
 * Returns true when any of the three summary fields has non-blank text. A null summary, or fields
 * that are all null or whitespace, give false; a suggestion of only a space still gives false.
 */
private fun hasContent(summary: VideoConsultDetailSummary?): Boolean {
    if (summary == null) return false
    return !summary.possible_disease.isNullOrBlank() ||
        !summary.suggestion.isNullOrBlank() ||
        !summary.suggestion_detail.isNullOrBlank()
}

/**
 * Null, empty and whitespace-only strings all become "--", for example " " gives "--"; any other
 * text is returned unchanged.
 */
private fun orPlaceholder(value: String?): String = if (value.isNullOrBlank()) "--" else value

private fun valueOrPlaceholder(
    res: VideoConsultDetailRes?,
    valueProvider: (VideoConsultDetailRes) -> String
): String = orPlaceholder(res?.let(valueProvider))

/**
 * Renders a loaded state with sample detail and summary and no-op callbacks, so every card shows
 * values instead of "--".
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun VideoConsultDetailPreview() {
    QuavaLiaAppTheme {
        VideoConsultDetailScreen(
            state = VideoConsultDetailUiState(
                loading = false,
                detail = VideoConsultDetailRes(
                    consultTime = "2026-01-15 12:24:56",
                    doctorName = "李四",
                    prescriptionImageUrl = "https://img.example/prescription/001.jpg",
                    profileName = "张三",
                    profileAge = "37",
                    profileGenderText = "男",
                    summaryInfo = null
                ),
                summary = VideoConsultDetailSummary(
                    possible_disease = "慢性支气管炎",
                    suggestion = "注意保暖，避免感冒",
                    suggestion_detail = "建议完整记录症状变化，按医嘱随访检查。"
                )
            ),
            onBackClick = {},
            onPrescriptionImageClick = {},
            onSummaryClick = {}
        )
    }
}
