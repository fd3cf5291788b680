package com.quavalia.feature_family.model

/**
 * 上传返回结果
 */
data class UploadRes(
    val id: Int = 0,
    val code: String = "",
    val url: String = ""
)
