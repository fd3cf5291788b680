package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.CreateOrderAndCashierPayRes
import com.quavalia.feature_inspection.model.VideoConsultMemInfo

/**
 * 视频会诊用户列表页状态（选中、预缴费、确认结果等）。
 */
data class VideoConsultMemberListUiState(
    val loading: Boolean = false,
    val deleting: Boolean = false,
    val confirming: Boolean = false,
    val items: List<VideoConsultMemInfo> = emptyList(),
    val selectedMemberId: String? = null,
    val pendingPayMember: VideoConsultMemInfo? = null,
    val prePayResult: CreateOrderAndCashierPayRes? = null,
    val confirmResult: VideoConsultConfirmResult? = null,
    val errorMessage: String? = null,
)
