/*
 * A stateless singleton that forwards each tapped recommendation's ProductCardClickPayload to
 * GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

internal object OnRecommendTapFn: (ProductCardClickPayload) -> Unit {
    override fun invoke(payload: ProductCardClickPayload) {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onRecommendTap_fn`(payload)
    }
}
