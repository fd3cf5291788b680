/*
 * Boolean-returning function value built over an address ref, the isSingleSpec computed ref and an
 * isLoggedIn function reference. Each call returns whatever the product-detail helper decides from
 * those three inputs, evaluated at call time rather than at construction.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

class ShouldUseSellabilityFooterTextFunction(private val addressInfo: Ref<Address>, private val isSingleSpec: ComputedRef<Boolean>, private val isLoggedIn: KFunction<Boolean>): () -> Boolean {
	override fun invoke(): Boolean {
		return GenPagesSdkMallProductDetail.setupLambda69GenShouldUseSellabilityFooterTextFn(addressInfo, isSingleSpec, isLoggedIn)
	}
}
