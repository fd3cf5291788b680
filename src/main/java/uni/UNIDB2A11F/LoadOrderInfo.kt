/*
 * Wraps the virtual-order flag, display items, total price, pay price and loading Refs in a
 * no-argument callable that forwards them to loadOrderInfo. Its price and loading Refs are typed
 * nullable.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

internal class LoadOrderInfo (private val isVirtualOrder: Ref<Boolean>, private val displayItems: Ref<UTSArray<DisplayItem>?>, private val totalPrice: Ref<String?>, private val payPrice: Ref<String?>, private val loading: Ref<Boolean?>): () -> Unit {
    override operator fun invoke() {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_loadOrderInfo_fn`(this.isVirtualOrder, this.displayItems, this.totalPrice, this.payPrice, this.loading)
    }
}
