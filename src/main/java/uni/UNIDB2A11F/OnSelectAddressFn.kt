/*
 * An address-selection handler that holds the shared product and hasAddress refs. Each call passes
 * both refs, product first, to GenPagesSdkMallProductDetail and does no other work.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnSelectAddressFn : () -> Unit {
    private val product: Ref<Product>
    private val hasAddress: Ref<Boolean>
    constructor(product: Ref<Product>, hasAddress: Ref<Boolean>) {
        this.product = product
        this.hasAddress = hasAddress
    }
    override fun invoke() {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onSelectAddress_fn`(product, hasAddress)
    }
}
