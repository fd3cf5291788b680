/*
 * Describes one settings row: title, content, kind and drawable icon resource.
 */
package com.quavalia.feature_login.data.model

import androidx.annotation.DrawableRes

data class SettingItemBean(
    val title: String,
    val content: String,
    val type: SettingItemType,
    @DrawableRes val resId: Int
)
