/*
 * Binds the pay-sheet confirm handler to the order, submitting and sheet-visibility refs plus
 * doPay; each call adds the chosen payload and returns the handler's promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

class OnPaySheetConfirm (
  private val order: Ref<OrderDetail>,
  private val paySheetSubmitting: Ref<Boolean>,
  private val doPay: KFunction<UTSPromise<Unit>>,
  private val showPaySheet: Ref<Boolean>
) : (PayTypePayload) -> UTSPromise<Unit> {
  override fun invoke(payload: PayTypePayload): UTSPromise<Unit> {
    return GenPagesSdkMallOrderDetail.gen_onPaySheetConfirm_fn(order, paySheetSubmitting, doPay, showPaySheet, payload)
  }
}
