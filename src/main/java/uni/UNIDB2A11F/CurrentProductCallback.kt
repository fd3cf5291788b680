/*
 * Forwards a nullable product Ref to setupLambda69GenCurrentProductFn through a no-argument
 * callable whose result may be null.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class CurrentProductCallback(private val product: Ref<Product?>): () -> Product? {
    override fun invoke(): Product? {
        return GenPagesSdkMallProductDetail.setupLambda69GenCurrentProductFn(this.product)
    }
}
