/*
 * The spec-confirm handler as a zero-argument function value. It captures the purchase flag,
 * selected SKU, product, single-spec computed ref, selector visibility, quantity and buying-now
 * flag, plus a reference to the checkout-address resolver. Each call passes all eight to
 * GenPagesSdkMallProductDetail in constructor order. The refs are shared by reference, so when the
 * same refs are also given to other handlers such as OnBuyNowFn, they all act on one state.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class OnSpecConfirmFn : () -> Unit {
    private val canPurchase: Ref<Boolean>
    private val selectedSku: Ref<ProductSku>
    private val product: Ref<Product>
    private val isSingleSpec: ComputedRef<Boolean>
    private val showSpecSelector: Ref<Boolean>
    private val specQuantity: Ref<Number>
    private val buyingNow: Ref<Boolean>
    /**
     * Kept as a KFunction reference whose result type is a nullable Address. This class only
     * passes it on and never calls it.
     */
    private val resolveCheckoutAddress: KFunction<Address?>
    constructor(canPurchase: Ref<Boolean>, selectedSku: Ref<ProductSku>, product: Ref<Product>, isSingleSpec: ComputedRef<Boolean>, showSpecSelector: Ref<Boolean>, specQuantity: Ref<Number>, buyingNow: Ref<Boolean>, resolveCheckoutAddress: KFunction<Address?>) {
        this.canPurchase = canPurchase
        this.selectedSku = selectedSku
        this.product = product
        this.isSingleSpec = isSingleSpec
        this.showSpecSelector = showSpecSelector
        this.specQuantity = specQuantity
        this.buyingNow = buyingNow
        this.resolveCheckoutAddress = resolveCheckoutAddress
    }
    override fun invoke() {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onSpecConfirm_fn`(canPurchase, selectedSku, product, isSingleSpec, showSpecSelector, specQuantity, buyingNow, resolveCheckoutAddress)
    }
}
