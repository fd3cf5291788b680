/*
 * Pairs a token string with its expiredTime, which is stored as a Long.
 */
package com.quavalia.feature_login.data.model

data class Data(
    val expiredTime: Long,
    val token: String
)
