/*
 * Binds the pay-type change handler to the selectedPayType ref; each call forwards the payload
 * with it.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class OnPayTypeChange (
  private val selectedPayType: Ref<String>
) : (PayTypePayload) -> Unit {
  override fun invoke(payload: PayTypePayload) {
    return GenPagesSdkMallOrderDetail.gen_onPayTypeChange_fn(selectedPayType, payload)
  }
}
