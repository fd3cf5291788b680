/*
 * Holds the merReturnCopyText ref and passes it to the refund-detail copy-address helper on every
 * invocation.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class OnCopyMerReturnAddressFunction(private val merReturnCopyText: Ref<String>): () -> Unit {
	override fun invoke() {
		GenPagesSdkMallRefundDetail.setupLambda55GenOnCopyMerReturnAddressFn(merReturnCopyText)
	}
}
