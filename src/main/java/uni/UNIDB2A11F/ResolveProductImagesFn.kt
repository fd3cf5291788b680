/*
 * A stateless singleton that returns the UTSArray of image strings GenPagesSdkMallProductDetail
 * builds for a Product.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray

internal object ResolveProductImagesFn: (Product) -> UTSArray<String> {
    override fun invoke(product: Product): UTSArray<String> {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_resolveProductImages_fn`(product)
    }
}
