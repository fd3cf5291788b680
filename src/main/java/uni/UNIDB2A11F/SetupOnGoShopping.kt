/*
 * Stateless singleton callable that only invokes setupLambda32GenOnGoShoppingFn without arguments.
 */
package uni.UNIDB2A11F

internal object SetupOnGoShopping : () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallOrderList.setupLambda32GenOnGoShoppingFn()
    }
}
