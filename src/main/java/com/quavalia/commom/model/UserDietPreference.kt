/*
 * Parcelable diet-preference entry; all fields default, and only iconUrl may be null.
 */
package com.quavalia.commom.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserDietPreference(
    val id: Int = 0,
    val name: String = "",
    val iconUrl: String? = null,
    val selected: Boolean = false,
) : Parcelable
