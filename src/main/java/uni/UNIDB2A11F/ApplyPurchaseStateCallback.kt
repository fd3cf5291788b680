/*
 * Wraps the purchase-state step as a no-argument callable that forwards its thirteen captured
 * values unchanged to GenPagesSdkMallProductDetail.setupLambda69GenApplyPurchaseStateFn. Every
 * state holder captured here is a reactive Ref or ComputedRef rather than a plain box. The two
 * KFunction fields are passed as references, so the target decides when, or whether, to call them.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class ApplyPurchaseStateCallback(private val product: Ref<Product>, private val baseCanPurchase: Ref<Boolean>, private val needsRegionSellabilityCheck: KFunction<Boolean>, private val sellabilityLoading: Ref<Boolean>, private val sellabilityChecked: Ref<Boolean>, private val regionSellable: Ref<Boolean>, private val canPurchase: Ref<Boolean>, private val sellabilityMessage: Ref<String>, private val confirmBtnText: Ref<String>, private val shouldUseSellabilityFooterText: KFunction<Boolean>, private val isSingleSpec: ComputedRef<Boolean>, private val footerBtnText: Ref<String>, private val footerBtnDisabled: Ref<Boolean>): () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallProductDetail.setupLambda69GenApplyPurchaseStateFn(this.product, this.baseCanPurchase, this.needsRegionSellabilityCheck, this.sellabilityLoading, this.sellabilityChecked, this.regionSellable, this.canPurchase, this.sellabilityMessage, this.confirmBtnText, this.shouldUseSellabilityFooterText, this.isSingleSpec, this.footerBtnText, this.footerBtnDisabled)
    }
}
