/*
 * Stateless singleton callable that only invokes setupLambda32GenOnApplyAfterSaleFn without
 * arguments.
 */
package uni.UNIDB2A11F

internal object SetupOnApplyAfterSale : () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallOrderList.setupLambda32GenOnApplyAfterSaleFn()
    }
}
