/*
 * Stateless singleton that forwards an order item to setupLambda32GenOnBuyAgainFn.
 */
package uni.UNIDB2A11F

internal object SetupOnBuyAgain : (OrderListItem) -> Unit {
    override fun invoke(item: OrderListItem) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnBuyAgainFn(item)
    }
}
