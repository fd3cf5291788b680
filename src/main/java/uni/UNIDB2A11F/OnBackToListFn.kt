/*
 * A stateless singleton: each call forwards the back-to-list action to
 * GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

internal object OnBackToListFn: () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onBackToList_fn`()
    }
}
