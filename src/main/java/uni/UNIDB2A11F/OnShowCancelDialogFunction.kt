/*
 * Captures the showCancelDialog ref and gives it to the refund-detail helper each time the
 * function is called.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class OnShowCancelDialogFunction(private val showCancelDialog: Ref<Boolean>): () -> Unit {
	override fun invoke() {
		GenPagesSdkMallRefundDetail.setupLambda55GenOnShowCancelDialogFn(showCancelDialog)
	}
}
