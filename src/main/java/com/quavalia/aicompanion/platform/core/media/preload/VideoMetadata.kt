package com.quavalia.aicompanion.platform.core.media.preload

import kotlinx.serialization.Serializable

/**
 * 视频元数据
 * 
 * @param videoId 视频唯一标识
 * @param title 标题
 * @param coverUrl 封面图URL
 * @param durationMs 时长(ms)
 * @param videoUrl 视频流URL
 * @param category 分类
 * @param author 作者
 * @param extra 扩展字段
 */
@Serializable
data class VideoMetadata(
    val videoId: String,
    val title: String,
    val coverUrl: String,
    val durationMs: Long,
    val videoUrl: String,
    val category: String? = null,
    val author: String? = null,
    val extra: Map<String, String>? = null
)
