/*
 * Zero-argument function value that returns a UTSPromise. It captures the cancel-related refs and
 * an applyDetail function reference. Each call forwards them all to the refund-detail
 * confirm-cancel helper and returns that helper's promise unchanged.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class OnConfirmCancelFunction(private val cancelling: Ref<Boolean>, private val refundOrderId: Ref<String>, private val showCancelDialog: Ref<Boolean>, private val loading: Ref<Boolean>, private val detail: Ref<RefundDetail?>, private val applyDetail: KFunction<Unit>): () -> UTSPromise<Unit> {
	override fun invoke(): UTSPromise<Unit> {
		return GenPagesSdkMallRefundDetail.setupLambda55GenOnConfirmCancelFn(cancelling, refundOrderId, showCancelDialog, loading, detail, applyDetail)
	}
}
