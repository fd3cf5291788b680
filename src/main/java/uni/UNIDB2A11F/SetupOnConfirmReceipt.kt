/*
 * Callable that passes its captured showConfirm and submitConfirmReceipt functions, plus the
 * chosen order item, to setupLambda32GenOnConfirmReceiptFn and returns nothing.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupOnConfirmReceipt (private val showConfirm: KFunction<Unit>, private val submitConfirmReceipt: KFunction<UTSPromise<Unit>>) : (OrderListItem) -> Unit {
    override fun invoke(item: OrderListItem) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnConfirmReceiptFn(showConfirm, submitConfirmReceipt, item)
    }
}
