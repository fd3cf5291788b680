/*
 * Drives the add-member screen. saveMember blocks overlapping saves, marks saving, collects the
 * API flow and folds each result into one immutable state that the UI observes through uiState.
 * consumeSaveSuccess and clearErrorMessage let the UI reset one-shot flags after acting on them.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.VideoConsultApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 添加视频会诊用户页 ViewModel
 */
class VideoConsultMemberAddViewModel : ViewModel() {

    private val api = VideoConsultApi()

    private val _uiState = MutableStateFlow(VideoConsultMemberAddUiState())
    val uiState: StateFlow<VideoConsultMemberAddUiState> = _uiState.asStateFlow()

    /**
     * 保存用户（视频会诊增加用户）。
     */
    fun saveMember(
        name: String,
        gender: String,
        birthday: String,
        identityCard: String,
    ) {
        // A save is already in flight, so repeated taps are ignored until it finishes.
        if (_uiState.value.saving) return
        // Clears the success flag and error left over from the previous attempt before the new
        // request starts.
        _uiState.value = _uiState.value.copy(saving = true, saveSuccess = false, errorMessage = null)
        viewModelScope.launch {
            api.addVideoConsultMember(
                name,
                gender,
                birthday,
                identityCard,
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The payload is a Boolean, so a false result becomes the generic failure
                        // message.
                        val success = result.data
                        _uiState.value = _uiState.value.copy(
                            saving = false,
                            saveSuccess = success,
                            errorMessage = if (success) null else "保存失败",
                        )
                    }
                    is ApiResult.Error -> {
                        // saveSuccess stays false from the reset above, and errorMessage is null
                        // if the exception has no message.
                        _uiState.value = _uiState.value.copy(
                            saving = false,
                            errorMessage = result.exception.message,
                        )
                    }
                    // Nothing to do here because saving was already set before launch.
                    ApiResult.Loading -> Unit
                }
            }
        }
    }

    /**
     * The UI calls this after handling success, so the flag does not fire again on later
     * collection.
     */
    fun consumeSaveSuccess() {
        if (_uiState.value.saveSuccess) {
            _uiState.value = _uiState.value.copy(saveSuccess = false)
        }
    }

    fun clearErrorMessage() {
        if (_uiState.value.errorMessage != null) {
            _uiState.value = _uiState.value.copy(errorMessage = null)
        }
    }
}
