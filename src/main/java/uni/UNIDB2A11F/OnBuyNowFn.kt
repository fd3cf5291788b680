/*
 * Packages the buy-now handler as a zero-argument function value that returns a UTSPromise. The
 * constructor keeps fourteen dependencies: reactive refs, a computed ref, a boolean box and
 * function references. invoke passes all of them, in constructor order, to
 * GenPagesSdkMallProductDetail's buy-now routine and returns that promise unchanged. The refs are
 * held by reference, not copied, so any reads or writes that routine makes act on the same
 * reactive state the page holds.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnBuyNowFn : () -> UTSPromise<Unit> {
    private val product: Ref<Product>
    private val footerBtnDisabled: Ref<Boolean>
    private val buyingNow: Ref<Boolean>
    private val isSingleSpec: ComputedRef<Boolean>
    /**
     * A plain mutable boolean box, not a reactive Ref. Any holder of the same box sees a change to
     * its element, but the change triggers no reactive update.
     */
    private val forceNextSellability: kotlin.jvm.internal.Ref.BooleanRef
    private val initSingleSpecBase: KFunction<Unit>
    private val checkRegionSellability: KFunction<UTSPromise<Unit>>
    private val canPurchase: Ref<Boolean>
    private val onSpecConfirm: KFunction<Unit>
    private val showSpecSelector: Ref<Boolean>
    private val specQuantity: Ref<Number>
    private val minQuantity: Ref<Number>
    private val setDefaultSpec: KFunction<Unit>
    private val updateMatchedSku: KFunction<Unit>
    constructor(product: Ref<Product>, footerBtnDisabled: Ref<Boolean>, buyingNow: Ref<Boolean>, isSingleSpec: ComputedRef<Boolean>, forceNextSellability: kotlin.jvm.internal.Ref.BooleanRef, initSingleSpecBase: KFunction<Unit>, checkRegionSellability: KFunction<UTSPromise<Unit>>, canPurchase: Ref<Boolean>, onSpecConfirm: KFunction<Unit>, showSpecSelector: Ref<Boolean>, specQuantity: Ref<Number>, minQuantity: Ref<Number>, setDefaultSpec: KFunction<Unit>, updateMatchedSku: KFunction<Unit>) {
        this.product = product
        this.footerBtnDisabled = footerBtnDisabled
        this.buyingNow = buyingNow
        this.isSingleSpec = isSingleSpec
        this.forceNextSellability = forceNextSellability
        this.initSingleSpecBase = initSingleSpecBase
        this.checkRegionSellability = checkRegionSellability
        this.canPurchase = canPurchase
        this.onSpecConfirm = onSpecConfirm
        this.showSpecSelector = showSpecSelector
        this.specQuantity = specQuantity
        this.minQuantity = minQuantity
        this.setDefaultSpec = setDefaultSpec
        this.updateMatchedSku = updateMatchedSku
    }
    /**
     * The argument order must match the target's parameter list exactly. Several neighbouring
     * parameters share a type, such as Ref<Boolean> and KFunction<Unit>, so swapping two of them
     * would still compile.
     */
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onBuyNow_fn`(product, footerBtnDisabled, buyingNow, isSingleSpec, forceNextSellability, initSingleSpecBase, checkRegionSellability, canPurchase, onSpecConfirm, showSpecSelector, specQuantity, minQuantity, setDefaultSpec, updateMatchedSku)
    }
}
