package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultDetailSummary

/**
 * 视频问诊详情 UI 状态。
 */
data class VideoConsultDetailUiState(
    val loading: Boolean = false,
    val detail: VideoConsultDetailRes? = null,
    val summary: VideoConsultDetailSummary? = null,
    val errorMessage: String? = null,
)
