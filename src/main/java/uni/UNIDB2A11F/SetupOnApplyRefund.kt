/*
 * Stateless singleton that forwards an order item to setupLambda32GenOnApplyRefundFn.
 */
package uni.UNIDB2A11F

internal object SetupOnApplyRefund : (OrderListItem) -> Unit {
    override fun invoke(item: OrderListItem) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnApplyRefundFn(item)
    }
}
