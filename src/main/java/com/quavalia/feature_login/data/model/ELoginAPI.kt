/*
 * Carries a login response's fields; only number and gyuid are var and can be reassigned after
 * construction.
 */
package com.quavalia.feature_login.data.model

data class ELoginAPI(
    val clienttype: String,
    val costTime: Int,
    val data: Data,
    val errorCode: Int,
    val errorDesc: String,
    val operatorType: String,
    val process_id: String,
    var number: String,
    val accessCode: String,
    val expiredTime: Long,
    var gyuid: String
)
