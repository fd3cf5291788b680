/*
 * Wraps the pay sheet refs and the doPay function reference as a function of one OrderListItem.
 * Each call forwards all of them to one static function of GenPagesSdkMallOrderList.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnPayOrderHandler(private val doPay: KFunction<UTSPromise<Unit>>, private val paySheetOrder: Ref<OrderListItem?>, private val payTypes: Ref<UTSArray<PayTypeItem>>, private val selectedPayType: Ref<String?>, private val paySheetSummary: Ref<PaySheetSummaryType?>, private val showPaySheet: Ref<Boolean>): Function1<OrderListItem, Unit> {
    override fun invoke(item: OrderListItem) {
        // Argument order must match that function's parameters: the captured fields in constructor
        // order, then the item last.
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_onPayOrder_fn`(this.doPay, this.paySheetOrder, this.payTypes, this.selectedPayType, this.paySheetSummary, this.showPaySheet, item)
    }
}
