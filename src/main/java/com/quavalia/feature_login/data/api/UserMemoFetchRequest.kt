package com.quavalia.feature_login.data.api

/**
 * Request model for fetching user memories (paginated).
 */
data class UserMemoFetchRequest(
    val pageNum: Int,
    val pageSize: Int = 10
)
