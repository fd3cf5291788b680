package com.quavalia.commom.model

/**
 * 用户信息
 */
data class UserInfo(
    val token:String?,
    val user:User? = null,
)
