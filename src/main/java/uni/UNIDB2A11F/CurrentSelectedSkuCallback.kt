/*
 * Exposes the selected SKU as a no-argument callable that forwards the nullable Ref to
 * setupLambda69GenCurrentSelectedSkuFn; the result may be null.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class CurrentSelectedSkuCallback(private val selectedSku: Ref<ProductSku?>): () -> ProductSku? {
    override fun invoke(): ProductSku? {
        return GenPagesSdkMallProductDetail.setupLambda69GenCurrentSelectedSkuFn(this.selectedSku)
    }
}
