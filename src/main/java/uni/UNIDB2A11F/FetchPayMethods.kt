/*
 * Bundles the pay-methods loading flag, pay type list, pay price and selected payment Refs into a
 * no-argument callable that forwards them to fetchPayMethods.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

internal class FetchPayMethods (private val payMethodsLoading: Ref<Boolean>, private val payTypes: Ref<UTSArray<PayTypeItem>>, private val payPrice: Ref<String>, private val selectedPayment: Ref<String>): () -> Unit {
    override operator fun invoke() {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_fetchPayMethods_fn`(this.payMethodsLoading, this.payTypes, this.payPrice, this.selectedPayment)
    }
}
