/*
 * Binds the pay-order handler to five reactive refs and doPay, so callers can invoke it with no
 * arguments.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

class OnPayOrder (
  private val order: Ref<OrderDetail>,
  private val doPay: KFunction<UTSPromise<Unit>>,
  private val payTypes: Ref<UTSArray<PayTypeItem>>,
  private val selectedPayType: Ref<String>,
  private val paySheetSummary: Ref<PaySheetSummaryType>,
  private val showPaySheet: Ref<Boolean>
) : () -> Unit {
  /**
   * The Ref wrappers are passed rather than their values, so the handler reads whatever they hold
   * at call time.
   */
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.gen_onPayOrder_fn(order, doPay, payTypes, selectedPayType, paySheetSummary, showPaySheet)
  }
}
