/*
 * Backs a screen with a StateFlow of UI state and one spoken prompt: scheduleVoice builds a
 * VerifyVoiceGuide whose playing callback copies the flag into voicePlaying, toggle and stop
 * forward to that guide, and onCleared destroys it and drops the reference.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.lifecycle.ViewModel
import com.quavalia.feature_finance.ui.verify.VerifyVoiceGuide
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OpenAccountSuccessViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(OpenAccountSuccessUiState())
    val uiState: StateFlow<OpenAccountSuccessUiState> = _uiState.asStateFlow()

    private var voiceGuide: VerifyVoiceGuide? = null
    private var voiceScheduled = false

    fun scheduleVoice() {
        // The flag makes repeated calls no-ops, so at most one guide is created and the prompt is
        // scheduled once per view model.
        if (voiceScheduled) return
        voiceScheduled = true
        voiceGuide = VerifyVoiceGuide { playing ->
            _uiState.update { it.copy(voicePlaying = playing) }
        }.also {
            it.schedule(
                "恭喜您～开户成功啦！请点“返回首页”查看开户状态。" +
                    "感谢您选择星河理财！",
            )
        }
    }

    /**
     * Before scheduleVoice runs, voiceGuide is null, so toggling or stopping does nothing.
     */
    fun onVoiceToggle() {
        voiceGuide?.toggle()
    }

    fun onStopVoice() {
        voiceGuide?.stop()
    }

    override fun onCleared() {
        voiceGuide?.destroy()
        voiceGuide = null
        super.onCleared()
    }
}
