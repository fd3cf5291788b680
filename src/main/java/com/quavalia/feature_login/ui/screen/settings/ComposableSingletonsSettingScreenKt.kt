/*
 * Holds shared composable slots for the settings screen's avatar image.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object ComposableSingletonsSettingScreenKt {

    /**
     * Both the Loading slot here and the Error slot below draw the same AvatarPlaceholder, so no
     * broken image shows.
     */
    internal val lambda2087339373: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        AvatarPlaceholder()
    }

    internal val lambda1060693111: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        AvatarPlaceholder()
    }
}
