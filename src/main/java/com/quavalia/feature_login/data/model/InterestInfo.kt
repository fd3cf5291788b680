/*
 * Every field has a default, so InterestInfo() needs no arguments; iconUrl may be null.
 */
package com.quavalia.feature_login.data.model

data class InterestInfo(
    val id: Int = 0,
    val name: String = "",
    val iconUrl: String? = null
)
