/*
 * A checkout-address resolver. Given a Number intent, it passes the shared addressInfo ref and
 * that intent to GenPagesSdkMallProductDetail and returns the non-null Address it gets back.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class ResolveCheckoutAddressFn : (Number) -> Address {
    private val addressInfo: Ref<Address>
    constructor(addressInfo: Ref<Address>) {
        this.addressInfo = addressInfo
    }
    override fun invoke(intent: Number): Address {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_resolveCheckoutAddress_fn`(addressInfo, intent)
    }
}
