/*
 * Function value taking a Product; each call passes that product, along with the captured
 * selectedSpecs ref, to the product-detail helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map

class SetDefaultSpecFunction(private val selectedSpecs: Ref<Map<String, String>>): (Product) -> Unit {
	override fun invoke(product: Product) {
		GenPagesSdkMallProductDetail.setupLambda69GenSetDefaultSpecFn(selectedSpecs, product)
	}
}
