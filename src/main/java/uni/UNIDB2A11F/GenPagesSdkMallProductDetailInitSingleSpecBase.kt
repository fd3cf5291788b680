/*
 * Wraps single-spec setup as a no-argument function bound to the product, selectedSku and
 * baseCanPurchase Refs, and passes all three to the static helper on each call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated initSingleSpecBase helper.
internal class GenPagesSdkMallProductDetailInitSingleSpecBase (
    private val product: Ref<Product?>,
    private val selectedSku: Ref<ProductSku?>,
    private val baseCanPurchase: Ref<Boolean>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_initSingleSpecBase_fn",
    "setup\$lambda\$69\$gen_initSingleSpecBase_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;)V",
    0
), Function0<Unit> {
    /**
     * This is a FunctionReferenceImpl of arity 0 returning Unit. That shape fits the
     * KFunction<Unit> initSingleSpecBase parameter taken by the fetch and address-ready wrappers.
     */
    override fun invoke() {
        GenPagesSdkMallProductDetail.`setup$lambda$69$gen_initSingleSpecBase_fn`(product, selectedSku, baseCanPurchase)
    }
}
