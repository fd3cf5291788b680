/*
 * Parcelable bundle of an optional user plus age-range, interest and diet-preference lists, all
 * defaulting to empty.
 */
package com.quavalia.commom.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserDetail(
    var user: User? = null,
    val ageRangeOptions: List<UserAgeRangeOption> = emptyList(),
    val interests: List<UserInterest> = emptyList(),
    val dietPreferences: List<UserDietPreference> = emptyList(),
) : Parcelable
