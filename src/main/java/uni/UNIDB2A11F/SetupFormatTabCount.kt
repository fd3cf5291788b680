/*
 * Stateless singleton that turns a count into text via setupLambda32GenFormatTabCountFn.
 */
package uni.UNIDB2A11F

internal object SetupFormatTabCount : (Number) -> String {
    override fun invoke(count: Number): String {
        return GenPagesSdkMallOrderList.setupLambda32GenFormatTabCountFn(count)
    }
}
