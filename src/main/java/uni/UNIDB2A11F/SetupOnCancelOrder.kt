/*
 * Callable that passes its captured showConfirm and submitCancelOrder functions, plus the chosen
 * order item, to setupLambda32GenOnCancelOrderFn and returns nothing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupOnCancelOrder (private val showConfirm: KFunction<Unit>, private val submitCancelOrder: KFunction<UTSPromise<Unit>>) : (OrderListItem) -> Unit {
    override fun invoke(item: OrderListItem) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnCancelOrderFn(showConfirm, submitCancelOrder, item)
    }
}
