/*
 * Stateless singleton that forwards a contact payload to setupLambda32GenOnContactMerchantFn.
 */
package uni.UNIDB2A11F

internal object SetupOnContactMerchant : (ContactOrderPayload) -> Unit {
    override fun invoke(payload: ContactOrderPayload) {
        return GenPagesSdkMallOrderList.setupLambda32GenOnContactMerchantFn(payload)
    }
}
