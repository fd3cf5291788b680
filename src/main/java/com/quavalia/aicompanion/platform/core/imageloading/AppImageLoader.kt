/*
 * Loads a URL into an ImageView, or starts a cancellable request; both take optional placeholder
 * and error drawables.
 */
package com.quavalia.aicompanion.platform.core.imageloading

import android.widget.ImageView

interface AppImageLoader {

    fun load(
        view: ImageView,
        url: String,
        options: ImageOptions = ImageOptions(),
    )

    fun load(
        url: String,
        options: ImageOptions = ImageOptions(),
    ): ImageLoadRequest
}
