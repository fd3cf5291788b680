/*
 * Suggested action entry; an iconRes of 0 is Android's null resource ID.
 */
package com.quavalia.feature_finance.data

import androidx.annotation.DrawableRes

data class SuggestedActionUi(
    val id: String,
    val text: String,
    @DrawableRes val iconRes: Int = 0
)
