/*
 * Takes a PayTypePayload per call and forwards it, with the selected payment Ref, to
 * onSelectPayment.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnSelectPayment (private val selectedPayment: Ref<String>): (PayTypePayload) -> Unit {
    override operator fun invoke(payType: PayTypePayload) {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_onSelectPayment_fn`(this.selectedPayment, payType)
    }
}
