/*
 * Compose previews that render the inspection detail screen and several of its cards from
 * hand-built sample data, with no network call involved. The private builder
 * previewFakeInspectionDetail assembles a complete InspectionDetailRes. The full-screen preview
 * and the constitution-plus-seasonal preview both read from it, while the risk, tongue/face and
 * suggestion previews construct their own smaller objects inline. No state is shared between
 * previews, so they can render in any order.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.model.AnalysisTableItem
import com.quavalia.feature_inspection.model.ColoredText
import com.quavalia.feature_inspection.model.CommonManifestations
import com.quavalia.feature_inspection.model.ConditioningSuggestions
import com.quavalia.feature_inspection.model.ConstitutionAnalysis
import com.quavalia.feature_inspection.model.DiagnosisReport
import com.quavalia.feature_inspection.model.InspectionDetailRes
import com.quavalia.feature_inspection.model.MediaList
import com.quavalia.feature_inspection.model.ReportData
import com.quavalia.feature_inspection.model.RiskItem
import com.quavalia.feature_inspection.model.RiskWarning
import com.quavalia.feature_inspection.model.SeasonalRecommendation
import com.quavalia.feature_inspection.model.SuggestionItem
import com.quavalia.feature_inspection.model.SuggestionSection
import com.quavalia.feature_inspection.model.TitleContent
import com.quavalia.feature_inspection.model.TongueFaceAnalysis
import com.quavalia.feature_inspection.model.UserInfo

@Preview(showBackground = true)
@Composable
fun RiskWarningCardPreview() {
    // Five entries give the card a list longer than the two in the full sample, so both list
    // lengths can be checked in the preview pane.
    val risk = RiskWarning(
        title = "疾病风险预警",
        riskList = listOf(
            RiskItem("心血管障碍", "血管弹性差，心肌缺氧"),
            RiskItem("肌肉衰弱", "四肢无力，易疲劳"),
            RiskItem("肝脏疾病", "肝郁气滞，血行不畅"),
            RiskItem("肾脏问题", "脾肾阳虚，水液代谢失常"),
            RiskItem("皮肤问题", "血瘀导致皮肤暗沉，失去光泽")
        )
    )
    // The 16 dp padding and top-start alignment only frame the card in the preview; the card's own
    // layout is unchanged.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RiskWarningCard(risk = risk)
    }
}

@Preview(showBackground = true, name = "检测详情 - 全卡片示例")
@Composable
fun PreviewInspectionDetailScreen() {
    // The sample response is wrapped in ApiResult.Success, the type InspectionDetailScreen takes
    // as its result.
    val result = ApiResult.Success(previewFakeInspectionDetail())
    // Every callback is an empty lambda, so back, service and share taps do nothing in the
    // preview.
    InspectionDetailScreen(result = result, onBack = {}, onCheckServices = {}, onShare = {})
}

@Preview(showBackground = true, name = "体质+时令组合卡")
@Composable
fun PreviewCombinedConstitutionSeasonalCard() {
    // The safe calls carry nulls through, because diagnosisReport and data are nullable types.
    // With this builder both are set, so the card receives non-null sections.
    val data = previewFakeInspectionDetail().diagnosisReport?.data
    CombinedConstitutionSeasonalCard(
        constitution = data?.constitutionAnalysis,
        seasonal = data?.seasonalRecommendation
    )
}

@Preview(showBackground = true, name = "舌/面分析卡片")
@Composable
fun PreviewTongueFaceAnalysisCard() {
    // Every table row here passes null as its fourth argument, and both media lists have an empty
    // reportBgDesc. The full sample fills these fields, so the two previews show the card both
    // with and without them.
    TongueFaceAnalysisCard(
        analysis = TongueFaceAnalysis(
            title = "舌/面分析",
            tongueMedia = MediaList(
                files = listOf("https://picsum.photos/seed/tongue/240/240"),
                reportBgDesc = "",
                fileType = 1
            ),
            faceMedia = MediaList(
                files = listOf("https://picsum.photos/seed/face/240/240"),
                reportBgDesc = "",
                fileType = 1
            ),
            analysisTable = listOf(
                AnalysisTableItem("舌色", "舌色淡红", "舌淡红润泽，气血调和", null),
                AnalysisTableItem("舌尖色", "舌尖红", "舌尖偏红，心肺有热", null),
                AnalysisTableItem("舌质", "舌质老", "舌质苍老，体内实证", null),
                AnalysisTableItem("舌齿痕", "舌部齿痕", "舌有齿痕，脾虚湿重", null),
                AnalysisTableItem("舌裂纹", "舌部裂纹", "舌见裂纹，热盛阴亏", null),
                AnalysisTableItem("舌形胖瘦", "正常", "舌体胖瘦适中", null),
                AnalysisTableItem("舌点刺", "舌点刺", "舌乳头尖起", null),
            )
        ),
        detailed = TitleContent(
            title = "辩证点评",
            desc = "血瘀体质多因外伤、手术等引起血液淤积体内，或因感受寒邪、热邪导致血液循环障碍。主要表现为皮肤偏暗、色素沉着、口唇紫等症状。兼阳虚体质表现，可能是由于主体质影响其他脏腑功能所致。建议注重活血化瘀，改善血液循环。"
        )
    )
}

@Preview(showBackground = true, name = "调理建议")
@Composable
fun ConditioningSuggestionsCardPreview() {
    // Each SuggestionSection pairs a heading with its own list of label/text items, and the card
    // receives every section in list order.
    val suggestions = ConditioningSuggestions(
        title = "调理建议",
        categoryTitle = listOf(
            SuggestionSection("运动建议", listOf(
                SuggestionItem("原则", "以“为主，散步出汗”为度。贵在坚持"),
                SuggestionItem("作用", "运动是调血循环健康有效的方法"),
                SuggestionItem("推荐", "每日晨练、太极、八段锦等适宜运动"),
            )),
            SuggestionSection("饮食建议", listOf(
                SuggestionItem("宜食", "多用温性之品，如羊肉、胡椒等"),
                SuggestionItem("忌食", "忌食生冷食品，寒凉之品，如山楂、西瓜、田七等"),
                SuggestionItem("食疗建议", "取黑豆30g，生姜30g，红枣适量，共煮粥食用"),
                SuggestionItem("日常饮水", "生姜红糖水、生姜汤、温热性饮品，加适量红糖，防止体内受寒，保暖"),
            )),
        )
    )
    // Uses the same framing Column as the risk preview, so the two cards can be compared side by
    // side.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConditioningSuggestionsCard(suggestions = suggestions)
    }
}


/**
 * Each call builds new objects, so the two previews that call it never share instances.
 */
private fun previewFakeInspectionDetail(): InspectionDetailRes {
    // The user's age is an Int, while the time stays a preformatted string that is displayed as
    // given.
    val userInfo = UserInfo(
        name = "张奶奶",
        gender = "FEMALE",
        age = 64,
        time = "2025-10-14 09:30",
        detailed = TitleContent(title = "概述", desc = "本报告根据望诊算法生成，仅供参考。")
    )

    // The score is stored as display text in keyCharacteristics, not as a number.
    val constitution = ConstitutionAnalysis(
        constitution = "阳虚体质",
        physique = "兼血瘀质",
        keyCharacteristics = "健康分值 85分",
        description = "张奶奶您的体质是阳虚体质，血瘀可能导致末梢循环不佳，或长期受寒、情志不舒畅、压力较大等因素影响所致。建议注意保暖与情绪疏导。"
    )

    // Each ColoredText pairs its text with a hex colour string in #RRGGBB form, one colour per
    // recommendation.
    val seasonal = SeasonalRecommendation(
        title = "当季宜食",
        recommend = listOf(ColoredText("推荐您常喝红豆薏米水", "#E53935"), ColoredText("避免冷茶", "#2E7D32"))
    )

    // The list holds ten entries, and the last seven are the same text. They are passed on as they
    // stand, with no de-duplication here.
    val symptoms = CommonManifestations(
        title = "常见表观",
        symptoms = listOf("面色萎黄", "畏寒肢冷", "出汗较多", "疲乏无力", "疲乏无力", "疲乏无力", "疲乏无力", "疲乏无力", "疲乏无力", "疲乏无力")
    )

    // Unlike the standalone tongue/face preview, these rows fill all four fields, and both media
    // lists carry a reportBgDesc.
    val tongueFace = TongueFaceAnalysis(
        title = "舌/面分析",
        tongueMedia = MediaList(
            files = listOf("https://picsum.photos/seed/tongue/240/240"),
            reportBgDesc = "舌象",
            fileType = 1
        ),
        faceMedia = MediaList(
            files = listOf("https://picsum.photos/seed/face/240/240"),
            reportBgDesc = "面象",
            fileType = 1
        ),
        analysisTable = listOf(
            AnalysisTableItem("舌苔颜色", "淡白", "气血不足", "长期受寒或体质偏虚"),
            AnalysisTableItem("舌苔厚度", "偏厚", "湿气较重", "饮食偏寒凉或代谢偏慢"),
            AnalysisTableItem("面色", "偏暗", "血瘀倾向", "作息不规律或情志不畅"),
        )
    )

    val detailed = TitleContent(title = "诊断点评", desc = "建议规律作息，适当运动；同时注意保暖，减少寒凉饮食。")

    // This list has only two risks, against five in RiskWarningCardPreview.
    val risk = RiskWarning(
        title = "疾病风险预警",
        riskList = listOf(
            RiskItem("心血管风险", "建议定期体检，避免受寒与情绪波动"),
            RiskItem("消化系统", "饮食清淡，少食寒凉与辛辣刺激")
        )
    )

    val conditioning = ConditioningSuggestions(
        title = "调理建议",
        categoryTitle = listOf(
            SuggestionSection("饮食调理", listOf(
                SuggestionItem("主食", "适量温热食物，少食生冷"),
                SuggestionItem("饮品", "红豆薏米水每周 3 次")
            )),
            SuggestionSection("起居养生", listOf(
                SuggestionItem("作息", "保证充足睡眠，避免熬夜"),
                SuggestionItem("运动", "每周快走 3-4 次，每次 30 分钟")
            )),
        )
    )

    // All eight report sections are filled, so any null-handling paths in the screen are not
    // exercised by this sample.
    val data = ReportData(
        userInfo = userInfo,
        constitutionAnalysis = constitution,
        seasonalRecommendation = seasonal,
        commonManifestations = symptoms,
        tongueFaceAnalysis = tongueFace,
        detailedComments = detailed,
        riskWarning = risk,
        conditioningSuggestions = conditioning
    )

    // The detail screen reaches these sections through diagnosisReport and then data.
    val report = DiagnosisReport(data = data)
    // The id and updateTime are fixed literals that only satisfy the constructor.
    return InspectionDetailRes(
        id = 1L,
        updateTime = 123L,
        diagnosisReport = report
    )
}
