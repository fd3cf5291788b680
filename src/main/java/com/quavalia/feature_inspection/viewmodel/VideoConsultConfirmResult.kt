package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.VideoConsultMemInfo

/**
 * 视频问诊确认结果：就诊成员与 H5 地址
 */
data class VideoConsultConfirmResult(val member: VideoConsultMemInfo, val h5Url: String)
