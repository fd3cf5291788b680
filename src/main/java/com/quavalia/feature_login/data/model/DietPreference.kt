/*
 * One diet preference; id defaults to 0, name to empty, and iconUrl to null.
 */
package com.quavalia.feature_login.data.model

data class DietPreference(
    val id: Int = 0,
    val name: String = "",
    val iconUrl: String? = null
)
