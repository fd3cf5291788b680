/*
 * Function value that passes its captured backButtonTop ref to the refund-detail setup helper each
 * time it is invoked.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class InitBackButtonTopFunction(private val backButtonTop: Ref<Number>): () -> Unit {
	override fun invoke() {
		GenPagesSdkMallRefundDetail.setupLambda55GenInitBackButtonTopFn(backButtonTop)
	}
}
