/*
 * Models one recommended product whose fields may all be null; the getters turn them into display
 * values: empty strings, a trimmed link, at most three tags and default button text.
 */
package com.quavalia.feature_finance.ui.featured

/** 一款保险推荐产品。 */
data class FeaturedProduct(
    val productId: String? = null,
    val productType: String? = null,
    val productName: String? = null,
    val productSlogan: String? = null,
    val productDesc: String? = null,
    val productTags: List<String>? = null,
    val ctaText: String? = null,
    val h5Url: String? = null,
) {
    val key: String get() = productId ?: ""
    val title: String get() = productName ?: ""
    val url: String get() = (h5Url ?: "").trim()
    /**
     * A null tag list gives an empty list, so callers never get null.
     */
    val tags: List<String> get() = (productTags ?: emptyList()).filterNotNull().take(3)
    val cta: String get() = ctaText?.ifEmpty { "查看详情" } ?: "查看详情"
}
