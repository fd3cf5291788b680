/*
 * Shows images bundled in the app's finance asset folder by loading them with Coil and drawing
 * them with Compose's Image. FinanceAssetImage turns a relative path into an asset URI, loads it
 * with an ImageLoader that can also decode SVG and animated images, and passes the resulting
 * painter and the caller's styling to Image. VerifyAssetImage only adds the verify subfolder to
 * the path.
 */
package com.quavalia.feature_finance.ui.verify.components

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest

private const val FINANCE_ASSET_PREFIX = "file:///android_asset/finance/"

@Composable
fun FinanceAssetImage(
    relativePath: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
    filter: ColorFilter? = null,
) {
    val context = LocalContext.current
    // Keyed on context, so the loader and its decoders are built once per context rather than on
    // every recomposition.
    val loader =
        remember(context) {
            ImageLoader
                .Builder(context)
                .components {
                    add(SvgDecoder.Factory())
                    // Animated images: ImageDecoder from API 28, GifDecoder below it
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                }.build()
        }
    val request =
        ImageRequest
            .Builder(context)
            .data("$FINANCE_ASSET_PREFIX$relativePath")
            .build()
    // The painter loads asynchronously and sets no placeholder, so Image draws nothing until the
    // decode finishes.
    val painter = rememberAsyncImagePainter(request, loader)
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = scale,
        colorFilter = filter,
    )
}

@Composable
fun VerifyAssetImage(
    fileName: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
    filter: ColorFilter? = null,
) {
    // For example, fileName "check.gif" resolves to the asset finance/verify/check.gif.
    FinanceAssetImage(
        relativePath = "verify/$fileName",
        modifier = modifier,
        scale = scale,
        contentDescription = contentDescription,
        filter = filter,
    )
}
