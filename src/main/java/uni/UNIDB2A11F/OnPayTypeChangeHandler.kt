/*
 * Keeps only the selectedPayType ref, and forwards each PayTypePayload with it to
 * GenPagesSdkMallOrderList.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnPayTypeChangeHandler(private val selectedPayType: Ref<String?>): Function1<PayTypePayload, Unit> {
    override fun invoke(payload: PayTypePayload) {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_onPayTypeChange_fn`(this.selectedPayType, payload)
    }
}
