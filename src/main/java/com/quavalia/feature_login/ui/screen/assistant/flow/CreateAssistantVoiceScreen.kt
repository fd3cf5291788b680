/*
 * Second step of the role flow. It switches between three sub-pages according to voicePageState:
 * picking local audio, a confirm page, and a default press-to-record page. The view model holds
 * both the page state and the recording. Every page change therefore goes through
 * setVoicePageStateChange, and the sub-pages only receive the toSuccess and toRecord lambdas. The
 * final upload starts from the confirm page.
 */
package com.quavalia.feature_login.ui.screen.assistant.flow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.model.Role
import com.quavalia.feature_login.data.model.CreateRoleStateEnum
import com.quavalia.feature_login.data.model.CreateRoleTopView
import com.quavalia.feature_login.ui.components.voice.PressToSpeakButton
import com.quavalia.feature_login.ui.screen.assistant.voice.CreateVoiceLocalPage
import com.quavalia.feature_login.ui.screen.assistant.voice.CreateVoiceSuccessPage
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

/**
 * 创建形象第二步：录一段声音（或选本地音频）做声音复刻，满意后随形象一起上传。
 */
@Composable
fun CreateAssistantVoiceScreen(
    onRequestPermission: () -> Unit,
    onBackClick: () -> Unit,
    onSuccess: (Role) -> Unit,
    onVoiceClick: () -> Unit,
    viewModel: RoleCreateViewModel
) {
    val voicePageState by viewModel.voicePageState.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasPermission by viewModel.hasRecordAudioPermission.collectAsState()
    // toSuccess moves to the confirm page once a recording or local file is ready. toRecord
    // returns to the record page. toRecord serves both the local page's switch back to recording
    // and closing the confirm page.
    val toSuccess = { viewModel.setVoicePageStateChange(CreateRoleStateEnum.CREATE_ROLE_VOICE_SUCCESS) }
    val toRecord = { viewModel.setVoicePageStateChange(CreateRoleStateEnum.CREATE_ROLE_VOICE) }

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // Here the edit flag is read from the view model's isEdite field. The first step receives
        // it as a parameter instead.
        CreateRoleTopView(state = voicePageState, isEdit = viewModel.isEdite, onClose = onBackClick)
        // Every state other than LOCAL and SUCCESS falls through to the record page,
        // CREATE_ROLE_VOICE included. The record page is therefore the default.
        when (voicePageState) {
            CreateRoleStateEnum.CREATE_ROLE_VOICE_LOCAL -> CreateVoiceLocalPage(
                onSuccess = toSuccess,
                onGotoVoice = toRecord,
                onSelectLocalVoice = onVoiceClick,
                viewModel = viewModel
            )

            CreateRoleStateEnum.CREATE_ROLE_VOICE_SUCCESS -> CreateVoiceSuccessPage(
                onClose = toRecord,
                onSuccess = { viewModel.upLoadRole(true, onSuccess) },
                viewModel = viewModel
            )

            else -> Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("请按住按钮朗读一段文字（10~60秒）", fontSize = 16.sp, color = Color(0xFF1A1A1A))
                Spacer(Modifier.height(24.dp))
                // startRecord receives toSuccess as its onSuccess, so the view model decides when
                // to move to the confirm page. stopRecord only ends the capture. The button gets
                // the permission flag and onRequestPermission so it can ask for permission when
                // none is held.
                PressToSpeakButton(
                    onRecordStart = { viewModel.startRecord(onSuccess = toSuccess) },
                    onRecordStop = { viewModel.stopRecord() },
                    isProcessing = isLoading,
                    hasRecordPermission = hasPermission,
                    onRequestPermission = onRequestPermission
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    "使用本地音频",
                    color = Color(0xFF4377EC),
                    fontSize = 14.sp,
                    modifier = Modifier.clickable {
                        viewModel.setVoicePageStateChange(CreateRoleStateEnum.CREATE_ROLE_VOICE_LOCAL)
                    }
                )
            }
        }
    }
}
