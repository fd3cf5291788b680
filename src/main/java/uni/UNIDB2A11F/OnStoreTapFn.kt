/*
 * A store-tap handler that keeps the shared product ref and forwards it to
 * GenPagesSdkMallProductDetail each time it is called.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnStoreTapFn : () -> Unit {
    private val product: Ref<Product>
    constructor(product: Ref<Product>) {
        this.product = product
    }
    override fun invoke() {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onStoreTap_fn`(product)
    }
}
