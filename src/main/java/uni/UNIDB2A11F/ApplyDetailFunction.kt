/*
 * Wraps the refund-detail "apply detail" step as a one-argument function value. The constructor
 * captures the page's reactive refs and props. Each invocation passes them, together with the
 * supplied RefundDetail, to GenPagesSdkMallRefundDetail.setupLambda55GenApplyDetailFn. The wrapper
 * keeps no state beyond these references, so every call sees the same ref objects it was built
 * with.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import kotlin.Unit

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class ApplyDetailFunction(private val detail: Ref<RefundDetail?>, private val props: GenPagesSdkMallRefundDetail, private val refundOrderId: Ref<String>, private val refundStatus: Ref<Number>, private val refundMessage: Ref<String>, private val mark: Ref<String>, private val merMark: Ref<String>, private val createTime: Ref<String>, private val refundOrderSn: Ref<String>, private val merName: Ref<String>, private val merAvatar: Ref<String>, private val refundPrice: Ref<String>, private val refundPostage: Ref<Number>, private val refundPostageText: Ref<String>, private val refundProducts: Ref<UTSArray<RefundProductDisplay>>, private val merDeliveryUser: Ref<String>, private val merDeliveryPhone: Ref<String>, private val merDeliveryAddress: Ref<String>, private val merReturnVisible: Ref<Boolean>, private val merReturnCopyText: Ref<String>): (RefundDetail) -> Unit {
	override fun invoke(refundDetail: RefundDetail) {
		// Argument order must match the helper's parameter list exactly, and the incoming
		// RefundDetail goes last, after every captured ref.
		GenPagesSdkMallRefundDetail.setupLambda55GenApplyDetailFn(detail, props, refundOrderId, refundStatus, refundMessage, mark, merMark, createTime, refundOrderSn, merName, merAvatar, refundPrice, refundPostage, refundPostageText, refundProducts, merDeliveryUser, merDeliveryPhone, merDeliveryAddress, merReturnVisible, merReturnCopyText, refundDetail)
	}
}
