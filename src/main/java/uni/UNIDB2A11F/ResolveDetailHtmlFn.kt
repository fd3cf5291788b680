/*
 * A stateless singleton that returns the detail HTML string GenPagesSdkMallProductDetail derives
 * from a Product.
 */
package uni.UNIDB2A11F

internal object ResolveDetailHtmlFn: (Product) -> String {
    override fun invoke(product: Product): String {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_resolveDetailHtml_fn`(product)
    }
}
