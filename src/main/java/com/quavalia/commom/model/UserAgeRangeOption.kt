/*
 * Parcelable age-range option; all fields default, so it builds with no arguments.
 */
package com.quavalia.commom.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserAgeRangeOption(
    val code: String = "",
    val name: String = "",
    val selected: Boolean = false,
) : Parcelable
