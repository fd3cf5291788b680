package com.quavalia.feature_login.data.model

/**
 * 删除结果
 */
data class DeleteMemoRes(
    val success: Boolean,
)
