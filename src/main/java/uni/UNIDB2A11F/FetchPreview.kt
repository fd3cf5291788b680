/*
 * Packages nine Refs and two functions, handleOrderLimitError and fetchPayMethods, into a
 * no-argument callable that returns a UTSPromise and forwards all eleven to the page's
 * fetchPreview function. The captured Refs are the same objects the caller holds, so changes made
 * through them are shared with other holders.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class FetchPreview (private val isAddressLoaded: Ref<Boolean>, private val addressInfo: Ref<Address?>, private val isVirtualOrder: Ref<Boolean>, private val previewLoading: Ref<Boolean>, private val handleOrderLimitError: KFunction<Unit>, private val previewData: Ref<UTSJSONObject?>, private val cartIds: Ref<UTSArray<Any>>, private val totalPrice: Ref<String>, private val shippingFee: Ref<String>, private val payPrice: Ref<String>, private val fetchPayMethods: KFunction<Unit>): () -> UTSPromise<Unit> {
    override operator fun invoke(): UTSPromise<Unit> {
        // The promise is handed back without being awaited, so a caller must chain on it to learn
        // when the work has finished.
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_fetchPreview_fn`(this.isAddressLoaded, this.addressInfo, this.isVirtualOrder, this.previewLoading, this.handleOrderLimitError, this.previewData, this.cartIds, this.totalPrice, this.shippingFee, this.payPrice, this.fetchPayMethods)
    }
}
