/*
 * Parcelable user profile whose optional text fields default to null, with display values derived
 * on every read.
 */
package com.quavalia.commom.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
    var defaultAssistant:Role,
    val id: Int = 0,
    var phone: String,

    var nickname: String? = null,

    var gender: String? = null,

    var birthday: String? = null,

    var age: String? = null,

    var ageRange: String? = null,

    var avatarUrl: String? = null,
) : Parcelable {
    /**
     * Gender is uppercased before matching, so "female" also maps; null or any other value yields
     * an empty string.
     */
    val genderValue: String
        get() = when (gender?.uppercase()) {
            "FEMALE" -> "女"
            "MALE" -> "男"
            else -> ""
        }

    // Falls back to the default avatar when none is set
    val displayAvatarUrl: String
        get() = avatarUrl?.takeIf { it.isNotBlank() }
            ?: "https://cdn.example/user_default_header.png"
}
