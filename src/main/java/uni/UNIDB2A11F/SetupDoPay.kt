/*
 * Callable that hands its captured refreshList and each order item to setupLambda32GenDoPayFn,
 * returning that promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupDoPay (private val refreshList: KFunction<Unit>) : (OrderListItem) -> UTSPromise<Unit> {
    override fun invoke(item: OrderListItem): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.setupLambda32GenDoPayFn(refreshList, item)
    }
}
