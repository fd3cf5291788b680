/*
 * Gathers nine values, eight of them Refs, together with the page's Ui and a handleOrderLimitError
 * function, into a no-argument callable that forwards them to onSubmitOrder. It shares cartIds,
 * previewData, payPrice and handleOrderLimitError types with FetchPreview.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnSubmitOrder (private val submitting: Ref<Boolean>, private val isVirtualOrder: Ref<Boolean>, private val addressInfo: Ref<Address?>, private val cartIds: Ref<UTSArray<Any>>, private val selectedPayment: Ref<String>, private val payPrice: Ref<String>, private val ui: Ui, private val previewData: Ref<UTSJSONObject?>, private val handleOrderLimitError: KFunction<Unit>, private val displayItems: Ref<UTSArray<DisplayItem>?>): () -> UTSPromise<Unit> {
    override operator fun invoke(): UTSPromise<Unit> {
        // The returned UTSPromise is passed straight through, and nothing here blocks a second
        // call while submitting is set.
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_onSubmitOrder_fn`(this.submitting, this.isVirtualOrder, this.addressInfo, this.cartIds, this.selectedPayment, this.payPrice, this.ui, this.previewData, this.handleOrderLimitError, this.displayItems)
    }
}
