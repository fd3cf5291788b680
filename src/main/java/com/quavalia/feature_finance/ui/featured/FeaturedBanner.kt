package com.quavalia.feature_finance.ui.featured

/**
 * 精选横幅：图片 + 跳转链接，可带产品名。
 */
data class FeaturedBanner(
    val configId: String? = null,
    val imageUrl: String? = null,
    val productName: String? = null,
    val h5Url: String? = null,
) {
    /** 把横幅适配成产品项。 */
    fun product(): FeaturedProduct = FeaturedProduct(
        productId = configId,
        productType = null,
        productName = productName ?: "保险详情",
        productSlogan = null,
        productDesc = null,
        productTags = null,
        ctaText = null,
        h5Url = h5Url,
    )
}
