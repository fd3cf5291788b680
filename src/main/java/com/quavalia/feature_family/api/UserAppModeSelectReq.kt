/*
 * Request body for selectUserAppMode, carrying the chosen mode as a plain string.
 */
package com.quavalia.feature_family.api

data class UserAppModeSelectReq(
    val appMode: String
)
