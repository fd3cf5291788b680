/*
 * Product or video entry shown with a name, image and router.
 */
package com.quavalia.feature_session.data

data class ProductItem(
    val id: String,
    val name: String,
    val priceText: String?,
    val image: String,
    val spuId: String?,
    val router: String,
    val isType: Int? = null
) {
    /**
     * Any non-null isType, even 0, marks a video; otherwise the router check decides.
     */
    fun isVideoItem(): Boolean = isType != null || isVideoDetailRoute(router)
}
