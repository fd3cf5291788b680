/*
 * Stateless singleton that forwards a back action to the refund-detail page helper.
 */
package uni.UNIDB2A11F

import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
object OnBackFunction : () -> Unit {
	override fun invoke() {
		GenPagesSdkMallRefundDetail.setupLambda55GenOnBackFn()
	}
}
