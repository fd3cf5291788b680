/*
 * Hosts the health archive home screen and routes each of its taps to another page by ARouter
 * path. The activity's state comes from HealthHomeViewModel and is collected as Compose state.
 * Changes to the loading flag show or hide a LoadingDialog, and every onStart asks the view model
 * to load again. HealthHomeScreen is stateless: it draws cards from the nullable state data and
 * reports taps through plain callbacks that the activity wires to navigation. HomeCard is the
 * shared white card shell, with an optional title row and action link.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.components.UserInputFragmentDialog
import com.quavalia.feature_inspection.viewmodel.HealthHomeViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.viewmodel.HealthHomeUiState

/**
 * Registers this activity under the path other modules pass to ARouter, so it can be opened
 * without a direct class reference.
 */
@Route(path = "/inspection/health_home_act")
class HealthHomeAct : BaseComposeAct() {
    /**
     * The viewModels delegate scopes the view model to this activity, so its state outlives
     * recomposition and configuration changes.
     */
    private val vm: HealthHomeViewModel by viewModels()

    /**
     * Three entry points share this one chat route. They differ only in the scene type string put
     * in the "extra_scene_type" extra.
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        ARouter.getInstance().build("/session/single_session_act")
            .withString("extra_scene_type", sceneType).navigation(this)
    }

    /**
     * Gates the tongue inspection on complete user info. When info is complete it opens the camera
     * page directly. Otherwise the user fills in a dialog and then lands on the guide page, not
     * the camera.
     */
    private fun navigateToInspection() {
        // 检查用户信息是否完整
        if (UserManager.checkInspectionUserInfo()) {
            // 用户信息完整，直接跳转到拍照页面
            ARouterUtils.openActivity("/inspection/camera_act")
        } else {
            // 用户信息不完整，弹出输入框
            val dialog = UserInputFragmentDialog.newInstance()
            // The callback is assigned before show, so it is in place when the dialog reports
            // completion.
            dialog.onUserInputCompleted = { result ->
                // 用户信息完成填写后跳转到引导页面
                ARouterUtils.openActivity("/inspection/guide_act")
            }
            dialog.show(supportFragmentManager, "UserInputFragmentDialog")
        }
    }

    private fun navigateToDietAct() {
        ARouter.getInstance().build("/inspection/diet_history_act")
            .navigation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Each new uiState emission recomposes this content with the latest value.
            val state = vm.uiState.collectAsState()
            
            // 处理loading状态
            LaunchedEffect(state.value.loading) {
                // The surrounding effect is keyed on the loading flag, so it reruns only when the
                // flag flips. The dialog is therefore shown or hidden once per transition, not on
                // every recomposition.
                if (state.value.loading) {
                    LoadingDialog.show(this@HealthHomeAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }
            
            // Every callback is a lambda that captures the activity, which keeps all navigation
            // out of the composable.
            HealthHomeScreen(
                state = state.value,
                onBack = { finish() },
                onAiClick = { navigateToSingleChatAct("profile_chat") },
                onListClick = { ARouterUtils.openActivity("/inspection/inspection_list_act") },
                onInspectionClick = { navigateToInspection() },
                onCalendarClick = { ARouterUtils.openActivity("/inspection/medical_calendar_act") },
                onMedicalRecordClick = { navigateToSingleChatAct("medical_add_memo_chat") },
                onOnlineClick = { navigateToSingleChatAct("health_profile") },
                onConsultationClick = { ARouterUtils.openActivity("/inspection/consultation_list_act") },
                onDietClick = { 
                    // 进入饮食记录页面
                    navigateToDietAct()
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Loading in onStart, not onCreate, refreshes the data each time the user comes back from
        // the camera, calendar, chat or diet pages.
        vm.load()
    }
}

/**
 * 健康档案首页：个人信息、最新舌诊结果、用药提醒与饮食情况，以及各功能入口。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HealthHomeScreen(
    state: HealthHomeUiState,
    onBack: () -> Unit,
    onAiClick: () -> Unit,
    onListClick: () -> Unit,
    onInspectionClick: () -> Unit,
    onCalendarClick: () -> Unit,
    onMedicalRecordClick: () -> Unit,
    onOnlineClick: () -> Unit,
    onConsultationClick: () -> Unit,
    onDietClick: () -> Unit
) {
    // Data may be null, for example before the first load finishes. In that case the profile card
    // is omitted and each other card falls back to its placeholder text.
    val data = state.data
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "健康档案") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = { TextButton(onClick = onAiClick) { Text(text = "AI完善档案") } }
            )
        },
        containerColor = Color(0xFFF5F7FA)
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This card has no title, so HomeCard skips its header row and shows only the avatar
            // and text.
            data?.userProfile?.let { profile ->
                HomeCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(painter = painterResource(profile.headRes), contentDescription = null, modifier = Modifier.size(56.dp))
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(text = profile.name.orEmpty(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            // listOfNotNull drops missing fields before joining, so no stray
                            // separators appear. For example, a gender value, age 30 and a null
                            // birthday give the gender value, one space, then "30岁".
                            Text(
                                text = listOfNotNull(profile.genderValue, profile.age?.let { "${it}岁" }, profile.birthday).joinToString(" "),
                                fontSize = 14.sp, color = Color(0xFF666666)
                            )
                            // Same null-dropping pattern with a double-space separator. Height 170
                            // with weight and BMI null gives just "身高 170".
                            Text(
                                text = listOfNotNull(profile.height?.let { "身高 $it" }, profile.weight?.let { "体重 $it" },
                                    profile.bmi?.let { "BMI $it ${profile.bmiCategory.orEmpty()}" }).joinToString("  "),
                                fontSize = 14.sp, color = Color(0xFF666666)
                            )
                        }
                    }
                }
            }
            HomeCard(title = "舌诊结果", action = "历史报告", onAction = onListClick) {
                val tongue = data?.latestTongueDiagnosis
                // A missing diagnosis shows a grey placeholder. The start-inspection button below
                // is drawn in both branches.
                if (tongue == null) {
                    Text(text = "暂无舌诊记录", color = Color(0xFF999999), fontSize = 14.sp)
                } else {
                    Text(text = "${tongue.primaryType} ${tongue.secondaryType}", fontSize = 17.sp, fontWeight = FontWeight.Medium)
                    Text(text = "${tongue.healthLevel} ${tongue.scoreText}", fontSize = 14.sp, color = Color(0xFF2F7CFF))
                    // An empty recommend or avoid list leaves only the label prefix, because
                    // joinToString on an empty list yields an empty string.
                    Text(text = "推荐：" + tongue.recommendList.joinToString("、"), fontSize = 14.sp)
                    Text(text = "避免：" + tongue.avoidList.joinToString("、"), fontSize = 14.sp)
                    Text(text = tongue.diagnosisTime, fontSize = 12.sp, color = Color(0xFF999999))
                }
                // This goes through navigateToInspection, so it may show the user-info dialog
                // instead of opening the camera.
                Button(onClick = onInspectionClick, modifier = Modifier.fillMaxWidth()) { Text(text = "开始舌诊") }
            }
            HomeCard(title = "用药提醒", action = "用药日历", onAction = onCalendarClick) {
                val reminder = data?.latestMedicationReminder
                // One line serves both cases: the event name, date and time when a reminder
                // exists, else the placeholder. The colour switches on the same null check.
                Text(
                    text = reminder?.let { "${it.eventName} ${it.eventDate} ${it.eventTime}" } ?: "暂无用药提醒",
                    fontSize = 14.sp, color = if (reminder == null) Color(0xFF999999) else Color(0xFF222222)
                )
                TextButton(onClick = onMedicalRecordClick) { Text(text = "添加用药") }
            }
            HomeCard(title = "饮食记录", action = "查看", onAction = onDietClick) {
                // The safe-call chain yields null if the dynamics or the calories info is missing,
                // and either case shows the placeholder.
                val calories = data?.latestHealthDynamics?.caloriesInfo
                Text(text = calories?.statusText ?: "暂无饮食记录", fontSize = 14.sp)
            }
            // The header link opens the consultation list, while the inner button starts a chat
            // with the "health_profile" scene.
            HomeCard(title = "问诊记录", action = "查看", onAction = onConsultationClick) {
                TextButton(onClick = onOnlineClick) { Text(text = "在线问诊") }
            }
        }
    }
}

/**
 * Provides the common card frame. The action link is nested inside the title check, so it is drawn
 * only when a title is also given. With the default onAction, tapping it does nothing.
 */
@Composable
private fun HomeCard(
    title: String? = null,
    action: String? = null,
    onAction: () -> Unit = {},
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (title != null) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the title take the free width, which pushes the action link
                    // to the right edge.
                    Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    if (action != null) {
                        Text(text = action, fontSize = 14.sp, color = Color(0xFF2F7CFF), modifier = Modifier.clickable(onClick = onAction))
                    }
                }
            }
            // Content sits in the same column as the header, so it shares the 6dp spacing between
            // children.
            content()
        }
    }
}
