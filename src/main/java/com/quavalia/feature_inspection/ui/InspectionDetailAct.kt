/*
 * Shows one inspection report: the activity passes the injected reportId to
 * InspectionDetailViewModel.load and renders its detailState through InspectionDetailScreen, which
 * switches between a spinner, an error text and a scrollable stack of section cards. Each card
 * appears only when its part of the nested report data is non-null, and all share the DetailCard
 * frame. The two bottom buttons call back into the activity: explain opens the main route with a
 * session link carrying the report id in JSON and closes this page, while share sends a WeChat
 * mini-program card. Speech in the view model is stopped whenever the activity stops.
 */
package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.tools.WeChatShareTool
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.feature_inspection.R
import com.quavalia.feature_inspection.viewmodel.InspectionDetailViewModel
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.model.ConditioningSuggestions
import com.quavalia.feature_inspection.model.ConstitutionAnalysis
import com.quavalia.feature_inspection.model.InspectionDetailRes
import com.quavalia.feature_inspection.model.RiskWarning
import com.quavalia.feature_inspection.model.SeasonalRecommendation
import com.quavalia.feature_inspection.model.TitleContent
import com.quavalia.feature_inspection.model.TongueFaceAnalysis

/**
 * 望诊报告详情页。
 *
 * 职责：
 * - 由 viewModel 请求望诊报告
 * - InspectionDetailScreen 负责展示，本类仅负责绑定与导航回调
 */
@Route(path = "/inspection/detail_act")
class InspectionDetailAct : BaseComposeAct() {

    /**
     * viewModels() keeps this instance across configuration changes, though the recreated content
     * calls load again.
     */
    private val viewModel: InspectionDetailViewModel by viewModels()

    // 由 InspectionDetailAct$$ARouter$$Autowired 从 Intent extras 注入
    lateinit var reportId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no usable reportId nothing is composed: the activity stays open on a blank window,
        // with no back button, until the system back action closes it.
        setContent {
            // 未注入或为空时不渲染内容，避免崩溃
            if (::reportId.isInitialized && reportId.isNotEmpty()) {
                // Keyed on reportId, so new detailState values recompose the screen without
                // repeating load.
                LaunchedEffect(reportId) {
                    viewModel.load(reportId)
                }
                // collectAsStateWithLifecycle collects only while the activity is at least
                // STARTED; reading state.value recomposes the screen on each new ApiResult.
                val state = viewModel.detailState.collectAsStateWithLifecycle()
                InspectionDetailScreen(
                    state = state.value,
                    onBack = { finish() },
                    onExplain = {
                        // 跳转首页并自动发送“解读望诊报告”
                        val messageData = mapOf(
                            "message" to "解读望诊报告",
                            "parameters" to mapOf("report_id" to reportId),
                            "type" to "tongue_diagnosis_report"
                        )
                        val extraData = Gson().toJson(messageData)
                        val encodedMessage = "解读望诊报告"
                        val routeUrl = "quavalia://session?query=$encodedMessage&extraData=$extraData"
                        
                        // 跳转到首页并关闭当前页面
                        ARouterUtils.openActivity("/main/act") {
                            // The session link, whose query text and JSON payload with the report
                            // id are inserted as-is, travels as one string extra next to a fixed
                            // tab name; the finish() below then removes this page.
                            withString("routeUrl", routeUrl)
                            withString("extra_target_tab_name", "health")
                        }
                        finish()
                    },
                    onShare = {
                        val coverDrawable =
                            ResourcesCompat.getDrawable(resources, R.drawable.report_share_covert, theme)
                        coverDrawable?.let { drawable ->
                            val reportPath = WeChatShareTool.generateInspectionReportPath(reportId)
                            // A null share title falls back to a fixed one; if the cover drawable
                            // is null, the surrounding let skips the share and the user sees
                            // nothing.
                            val title = viewModel.shareTitle.value ?: "中医望诊报告"
                            // toBitmap yields a bitmap at the drawable's intrinsic size for the
                            // thumbnail.
                            WeChatProvider.shareMiniProgram(
                                path = reportPath,
                                title = title,
                                thumbBitmap = drawable.toBitmap()
                            )
                        }
                    }
                )
            }
        }
    }

    override fun onStop() {
        // Called before super.onStop on every stop, including after finish() from back or explain.
        viewModel.stopTTS()
        super.onStop()
    }
}

/**
 * 望诊报告页：加载中、失败与报告内容，底部「转发微信」「解读报告」。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InspectionDetailScreen(
    state: ApiResult<InspectionDetailRes>,
    onBack: () -> Unit,
    onExplain: () -> Unit,
    onShare: () -> Unit
) {
    // The Scaffold's content padding keeps the body clear of the top bar and, on success, of the
    // bottom buttons.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "望诊报告") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        bottomBar = {
            if (state is ApiResult.Success) {
                // Buttons exist only for Success, so share and explain cannot fire without a
                // loaded report.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each button takes weight(1f): a 360dp row gives (360 - 32 - 12) / 2 = 158dp
                    // apiece.
                    OutlinedButton(onClick = onShare, modifier = Modifier.weight(1f)) {
                        Text(text = "转发微信", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    Button(onClick = onExplain, modifier = Modifier.weight(1f)) {
                        Text(text = "解读报告", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
        containerColor = Color(0xFFF5F7FA)
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Error shows the exception message, or a fixed load-failed text if the message is
            // null.
            when (state) {
                is ApiResult.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                is ApiResult.Error -> Text(
                    text = state.exception.message ?: "加载失败",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF999999)
                )
                is ApiResult.Success -> {
                    // If diagnosisReport or its data is null, every section is skipped and Success
                    // shows only the buttons.
                    val data = state.data.diagnosisReport?.data
                    // verticalScroll precedes padding, so the 16dp inset scrolls with the cards,
                    // which are 12dp apart.
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Nulls are dropped and an empty genderValue becomes null, so name null,
                        // gender "" and age 45 give "45岁" with no stray spaces.
                        data?.userInfo?.let { user ->
                            DetailCard(title = listOfNotNull(user.name, user.genderValue.ifEmpty { null },
                                user.age?.let { "${it}岁" }).joinToString(" ")) {
                                user.reportTime?.let { Text(text = it, color = Color(0xFF999999), fontSize = 13.sp) }
                                user.summary?.content?.let { Text(text = it, fontSize = 15.sp) }
                            }
                        }
                        // Either part is enough; a non-null result from either safe call proves
                        // data non-null for the next line.
                        if (data?.constitutionAnalysis != null || data?.seasonalRecommendation != null) {
                            CombinedConstitutionSeasonalCard(data.constitutionAnalysis, data.seasonalRecommendation)
                        }
                        // A null or empty symptoms list still shows the card, with an empty line
                        // under its title.
                        data?.commonManifestations?.let { m ->
                            DetailCard(title = m.title ?: "常见表现") {
                                Text(text = m.symptoms.orEmpty().joinToString("、"), fontSize = 15.sp)
                            }
                        }
                        // The commentary appears only inside this card, so without
                        // tongueFaceAnalysis it is not shown; the order of these calls fixes the
                        // order of the cards.
                        data?.tongueFaceAnalysis?.let { TongueFaceAnalysisCard(it, data.diagnosisCommentary) }
                        data?.riskWarning?.let { RiskWarningCard(it) }
                        data?.conditioningSuggestions?.let { ConditioningSuggestionsCard(it) }
                    }
                }
            }
        }
    }
}

/**
 * Shared frame for every section: white card, 12dp corners and 16dp padding, the bold title then
 * the caller's content, with 8dp between all children.
 */
@Composable
private fun DetailCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
            content()
        }
    }
}

/**
 * Falls back to the fixed heading only when both names are null; two empty strings join to " ",
 * which is not empty, so the fallback is skipped.
 */
@Composable
fun CombinedConstitutionSeasonalCard(constitution: ConstitutionAnalysis?, seasonal: SeasonalRecommendation?) {
    DetailCard(title = listOfNotNull(constitution?.mainConstitution, constitution?.secondaryConstitution).joinToString(" ").ifEmpty { "体质分析" }) {
        constitution?.healthScore?.let { Text(text = it, color = Color(0xFF2F7CFF), fontSize = 15.sp) }
        constitution?.description?.let { Text(text = it, fontSize = 15.sp) }
        seasonal?.let { s ->
            s.title?.let { Text(text = it, fontWeight = FontWeight.Medium, fontSize = 15.sp) }
            s.recommendations.orEmpty().forEach { t ->
                val color = runCatching { Color(android.graphics.Color.parseColor(t.color)) }.getOrDefault(Color(0xFF333333))
                Text(text = t.text.orEmpty(), color = color, fontSize = 15.sp)
            }
        }
    }
}

@Composable
fun TongueFaceAnalysisCard(analysis: TongueFaceAnalysis, detailed: TitleContent?) {
    DetailCard(title = analysis.title ?: "舌/面分析") {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Tongue then face, skipping nulls; only the first URL loads, and with no URLs the
            // grey 96dp box stays empty above the label.
            listOfNotNull(analysis.tongueImage, analysis.faceImage).forEach { media ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    AsyncImage(
                        model = media.urls?.firstOrNull(),
                        contentDescription = media.label,
                        modifier = Modifier.size(96.dp).background(Color(0xFFEEEEEE), RoundedCornerShape(8.dp))
                    )
                    media.label?.let { Text(text = it, fontSize = 13.sp, color = Color(0xFF666666)) }
                }
            }
        }
        analysis.analysisTable.orEmpty().forEach { row ->
            Row {
                Text(text = row.dimension.orEmpty(), modifier = Modifier.width(80.dp), color = Color(0xFF666666), fontSize = 14.sp)
                // Observation and interpretation are joined with "，", dropping nulls, beside the
                // fixed 80dp dimension column.
                Text(text = listOfNotNull(row.observationResult, row.interpretation).joinToString("，"), fontSize = 14.sp)
            }
        }
        detailed?.let {
            // With the card's 8dp gaps on each side, the commentary starts 20dp below the previous
            // element.
            Spacer(Modifier.height(4.dp))
            it.title?.let { t -> Text(text = t, fontWeight = FontWeight.Medium, fontSize = 15.sp) }
            it.content?.let { c -> Text(text = c, fontSize = 14.sp) }
        }
    }
}

@Composable
fun RiskWarningCard(risk: RiskWarning) {
    DetailCard(title = risk.title ?: "疾病风险预警") {
        // A null risk name still emits an empty red line above its description.
        risk.risks.orEmpty().forEach { item ->
            Text(text = item.item.orEmpty(), fontWeight = FontWeight.Medium, color = Color(0xFFE53935), fontSize = 15.sp)
            item.description?.let { Text(text = it, fontSize = 14.sp, color = Color(0xFF666666)) }
        }
    }
}

@Composable
fun ConditioningSuggestionsCard(suggestions: ConditioningSuggestions) {
    DetailCard(title = suggestions.title ?: "调理建议") {
        // Null keys or tips become empty, so an item with only a tip prints "：tip".
        suggestions.suggestions.orEmpty().forEach { section ->
            Text(text = section.title.orEmpty(), fontWeight = FontWeight.Medium, fontSize = 15.sp)
            section.items.orEmpty().forEach { item ->
                Text(text = "${item.key.orEmpty()}：${item.tip.orEmpty()}", fontSize = 14.sp)
            }
        }
    }
}
