/*
 * Shows a list of banner positions as a carousel that holds one page for each banner. Each page is
 * an image loaded from that banner's image URL.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping.component

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.quavalia.aicompanion.platform.business.model.mall.OperationPosition
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage
import com.quavalia.aicompanion.platform.designsystem.component.AppBannerCarousel

@Composable
fun HousekeepingBannerCarousel(
    banners: List<OperationPosition>,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before AppBannerCarousel is called, so nothing is drawn and the
    // carousel is never built with zero pages.
    if (banners.isEmpty()) return
    // The page content is the carousel's second parameter, so it is passed in place.
    AppBannerCarousel(
        banners.size,
        { index ->
            val banner = banners[index]
            // The image fills its page and is cropped to cover it, and the banner's imageName
            // serves as its content description.
            AppAsyncImage(
                model = banner.imageUrl,
                contentDescription = banner.imageName,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        },
        modifier,
    )
}
