/*
 * Stateless singleton that routes the unavailable after-sale action to the refund-detail page
 * helper.
 */
package uni.UNIDB2A11F

import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
object OnUnavailableAfterSaleActionFunction : () -> Unit {
	override fun invoke() {
		GenPagesSdkMallRefundDetail.setupLambda55GenOnUnavailableAfterSaleActionFn()
	}
}
