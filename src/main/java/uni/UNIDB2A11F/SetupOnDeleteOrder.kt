/*
 * Callable that passes its captured showConfirm and submitDeleteOrder functions, plus the chosen
 * order item, to setupLambda32GenOnDeleteOrderFn and returns nothing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupOnDeleteOrder (private val showConfirm: KFunction<Unit>, private val submitDeleteOrder: KFunction<UTSPromise<Unit>>) : (OrderListItem) -> Unit {
    override fun invoke(item: OrderListItem) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnDeleteOrderFn(showConfirm, submitDeleteOrder, item)
    }
}
