/*
 * Fetches one inspection report and exposes each api result through detailState. On success it
 * speaks the report summary aloud and builds a share title from the report time. hasTTS tracks
 * whether this view model started speech, so stopTTS only stops playback it began, and onCleared
 * calls stopTTS when the view model goes away.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.other.TimeUtils
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InspectionDetailViewModel : ViewModel() {

    /**
     * Set when this view model starts speech, so stopTTS skips the stop call otherwise.
     */
    private var hasTTS = false
    private val api = InspectionApi()
    private val ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)

    /**
     * Starts as Loading and is overwritten with every result the detail flow emits, including
     * results that are not Success.
     */
    private val _detailState =
        MutableStateFlow<ApiResult<com.quavalia.feature_inspection.model.InspectionDetailRes>>(
            ApiResult.Loading
        )
    val detailState: StateFlow<ApiResult<com.quavalia.feature_inspection.model.InspectionDetailRes>> =
        _detailState.asStateFlow()

    private val _shareTitle = MutableLiveData<String>("")
    val shareTitle: LiveData<String> = _shareTitle

    fun load(reportId: String) {
        viewModelScope.launch {
            api.fetchInspectionDetail(reportId)
                .collect { result ->
                    _detailState.value = result
                    if (result is ApiResult.Success) {
                        val summary =
                            result.data.diagnosisReport?.data?.userInfo?.summary?.content
                        // Null or empty summaries are not spoken, and hasTTS is left unchanged.
                        if (!summary.isNullOrEmpty()) {
                            hasTTS = true
                            ttsProvider.ttsClient.startTTS(summary)
                        }
                        val reportTime =
                            result.data.diagnosisReport?.data?.userInfo?.reportTime
                        if (reportTime != null) {
                            // The title is the report time formatted by TimeUtils followed by a
                            // fixed suffix; when reportTime is null the title is left unchanged.
                            _shareTitle.value = "${TimeUtils.formatDateToChinese(reportTime)}中医望诊报告"
                        }
                    }
                }
        }
    }

    fun stopTTS(){
        if (hasTTS){
            ttsProvider.ttsClient.stopCurrentTTS()
            hasTTS = false
        }
    }


    override fun onCleared() {
        stopTTS()
        super.onCleared()
    }
}
