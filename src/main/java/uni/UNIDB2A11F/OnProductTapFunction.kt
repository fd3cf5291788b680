/*
 * Stateless singleton that forwards each product card click payload to a GenPagesSdkMallHome
 * function.
 */
package uni.UNIDB2A11F

internal object OnProductTapFunction: (payload: ProductCardClickPayload) -> Unit {
	override fun invoke(payload: ProductCardClickPayload) {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onProductTap_fn`(payload)
	}
}
