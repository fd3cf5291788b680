/*
 * User details with an optional summary and a derived Chinese gender label.
 */
package com.quavalia.feature_inspection.model

data class UserInfo(
    val name: String?,
    val gender: String?,
    val age: Int?,
    val reportTime: String?,
    val summary: TitleContent?
) {
    /**
     * Matches gender case-insensitively; null or unrecognized values give an empty string.
     */
    val genderValue: String
        get() = when (gender?.uppercase()) {
            "MALE" -> "男"
            "FEMALE" -> "女"
            else -> ""
        }
}
