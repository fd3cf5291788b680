/*
 * Zero-argument function that returns the String computed by the product-detail helper from the
 * captured selectedSku and product refs.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class ResolveSkuUniqueFunction(private val selectedSku: Ref<ProductSku>, private val product: Ref<Product>): () -> String {
	override fun invoke(): String {
		return GenPagesSdkMallProductDetail.setupLambda69GenResolveSkuUniqueFn(selectedSku, product)
	}
}
