/*
 * Drawable resources for loading and failure states; a null id sets none.
 */
package com.quavalia.aicompanion.platform.core.imageloading

import androidx.annotation.DrawableRes

data class ImageOptions(
    @DrawableRes val placeholderResId: Int? = null,
    @DrawableRes val errorResId: Int? = null,
)
