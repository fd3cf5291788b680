/*
 * Has the same forwarding shape as the cancel and delete handlers, but uses the confirmingOrderId
 * ref. Each item goes to GenPagesSdkMallOrderList and its promise is returned.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SubmitConfirmReceiptHandler(private val confirmingOrderId: Ref<Any?>, private val refreshList: KFunction<Unit>): Function1<OrderListItem, UTSPromise<Unit>> {
    override fun invoke(item: OrderListItem): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_submitConfirmReceipt_fn`(this.confirmingOrderId, this.refreshList, item)
    }
}
