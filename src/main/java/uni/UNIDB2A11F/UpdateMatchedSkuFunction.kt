/*
 * Zero-argument function value that captures the product-detail page's purchase-state refs, its
 * selectedSpecs map, and two function references, computePurchaseCap and checkRegionSellability.
 * On each call it forwards all nine to the product-detail update helper. Because invoke returns
 * Unit, this wrapper exposes no UTSPromise to its caller, even though one of the captured
 * functions produces one.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

class UpdateMatchedSkuFunction(private val product: Ref<Product>, private val baseCanPurchase: Ref<Boolean>, private val selectedSku: Ref<ProductSku>, private val canPurchase: Ref<Boolean>, private val confirmBtnText: Ref<String>, private val computePurchaseCap: KFunction<Number>, private val maxQuantity: Ref<Number>, private val checkRegionSellability: KFunction<UTSPromise<Unit>>, private val selectedSpecs: Ref<Map<String, String>>): () -> Unit {
	override fun invoke() {
		GenPagesSdkMallProductDetail.setupLambda69GenUpdateMatchedSkuFn(product, baseCanPurchase, selectedSku, canPurchase, confirmBtnText, computePurchaseCap, maxQuantity, checkRegionSellability, selectedSpecs)
	}
}
