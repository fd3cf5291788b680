/*
 * Stateless singleton callable that only invokes setupLambda32GenOnApplyExchangeFn without
 * arguments.
 */
package uni.UNIDB2A11F

internal object SetupOnApplyExchange : () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallOrderList.setupLambda32GenOnApplyExchangeFn()
    }
}
