/*
 * Pairs a token with a gyuid as one immutable request value.
 */
package com.quavalia.feature_login.data.model

data class ELoginRequest(
    val token: String,
    val gyuid: String
)
