/*
 * Holds the deletingOrderId ref and the refreshList reference. Invoking it with an OrderListItem
 * forwards all three to GenPagesSdkMallOrderList and returns its promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SubmitDeleteOrderHandler(private val deletingOrderId: Ref<Any?>, private val refreshList: KFunction<Unit>): Function1<OrderListItem, UTSPromise<Unit>> {
    override fun invoke(item: OrderListItem): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_submitDeleteOrder_fn`(this.deletingOrderId, this.refreshList, item)
    }
}
