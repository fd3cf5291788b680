/*
 * Profile whose body measurements are text; gender picks both a Chinese label and an avatar
 * drawable.
 */
package com.quavalia.feature_inspection.model

import com.quavalia.feature_inspection.R

data class UserProfile(
    val name: String?,
    val gender: String?,
    val age: Int?,
    val birthday: String?,
    val height: String?,
    val weight: String?,
    val bmi: String?,
    val bmiCategory: String?
) {
    /**
     * Unlike the label in UserInfo, null or unrecognized gender yields null, not an empty string.
     */
    val genderValue: String?
        get() = when (gender?.uppercase()) {
            "MALE" -> "男"
            "FEMALE" -> "女"
            else -> null
        }
    
    /**
     * Null or any value other than MALE or FEMALE falls back to health_head_other.
     */
    val headRes: Int
        get() = when (gender?.uppercase()) {
            "MALE" -> R.drawable.health_head_male
            "FEMALE" -> R.drawable.health_head_female
            else -> R.drawable.health_head_other
        }
}
