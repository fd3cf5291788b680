package com.quavalia.feature_login.data.api

/**
 * 删除备注请求
 */
data class DeleteMemoRequest(val businessId: String)
