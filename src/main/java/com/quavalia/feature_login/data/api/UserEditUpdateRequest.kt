/*
 * Carries profile fields to edit; every field is nullable, including both id lists.
 */
package com.quavalia.feature_login.data.api

data class UserEditUpdateRequest(
    val nickname: String?,
    val gender: String?,
    val ageRange: String?,
    val avatarUrl: String?,
    val interestIds: List<Int>?,
    val dietPreferenceIds: List<Int>?
)
