/*
 * Pairs a phone number with a code as one immutable request value.
 */
package com.quavalia.feature_login.data.model

data class PhoneLoginRequest(
    val phone: String,
    val code: String
)
