package com.quavalia.aicompanion.platform.core.imageloading.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.quavalia.aicompanion.platform.core.imageloading.ImageOptions

@Composable
fun AppAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    options: ImageOptions = ImageOptions(),
    contentScale: ContentScale = ContentScale.Crop,
) {
    val context = LocalContext.current
    // Keyed on model and options. ImageOptions is a data class, so equal options reuse the built
    // request across recompositions. Context is not a key.
    val request = remember(model, options) {
        ImageRequest.Builder(context)
            .data(model)
            .crossfade(false)
            .apply {
                // Only non-null ids are applied, so a null keeps the loader's default for that
                // slot.
                options.placeholderResId?.let { placeholder(it) }
                options.errorResId?.let { error(it) }
            }
            .build()
    }

    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    )
}
