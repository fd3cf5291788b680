package com.quavalia.feature_finance.ui.featured

/** 丢弃无效产品项：只留有产品名且类型为 featured / normal 的产品。 */
fun buildDisplayProducts(items: List<FeaturedProduct>): List<FeaturedProduct> =
    items.filterNotNull()
        .filter { !it.productName.isNullOrEmpty() && it.productType in listOf("featured", "normal") }

/** 只留 imageUrl 非空的横幅。 */
fun buildDisplayBanners(items: List<FeaturedBanner>): List<FeaturedBanner> =
    items.filterNotNull().filter { !it.imageUrl.isNullOrEmpty() }
