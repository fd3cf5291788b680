/*
 * Pairs the cancellingOrderId ref with the refreshList reference. Each OrderListItem is forwarded
 * with them to GenPagesSdkMallOrderList, and that call's promise is returned.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SubmitCancelOrderHandler(private val cancellingOrderId: Ref<Any?>, private val refreshList: KFunction<Unit>): Function1<OrderListItem, UTSPromise<Unit>> {
    override fun invoke(item: OrderListItem): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_submitCancelOrder_fn`(this.cancellingOrderId, this.refreshList, item)
    }
}
