package com.quavalia.commom.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 用户兴趣
 */
@Parcelize
data class UserInterest(
    val id: Int = 0,
    val name: String = "",
    val iconUrl: String? = null,
    val selected:Boolean = false
):Parcelable
