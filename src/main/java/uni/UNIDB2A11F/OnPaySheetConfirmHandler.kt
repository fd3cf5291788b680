/*
 * Holds the pay sheet refs and doPay so that a PayTypePayload can be handled later. Each call
 * forwards them to GenPagesSdkMallOrderList and hands back the promise it gets.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnPaySheetConfirmHandler(private val paySheetOrder: Ref<OrderListItem?>, private val paySheetSubmitting: Ref<Boolean>, private val doPay: KFunction<UTSPromise<Unit>>, private val showPaySheet: Ref<Boolean>): Function1<PayTypePayload, UTSPromise<Unit>> {
    override fun invoke(payload: PayTypePayload): UTSPromise<Unit> {
        // The result is the forwarded call's promise, passed through as is.
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_onPaySheetConfirm_fn`(this.paySheetOrder, this.paySheetSubmitting, this.doPay, this.showPaySheet, payload)
    }
}
