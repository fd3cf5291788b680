/*
 * Holds one flag that says whether a profile has been collected.
 */
package com.quavalia.feature_login.data.api

data class ProfileCollectedRes(val profileCollected: Boolean)
