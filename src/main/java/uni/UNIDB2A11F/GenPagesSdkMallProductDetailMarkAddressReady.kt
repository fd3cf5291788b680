/*
 * Wraps the address-ready step as a no-argument function. It captures three BooleanRef holders
 * (addressReady, productReady, forceNextSellability), the isSingleSpec ComputedRef, and references
 * to initSingleSpecBase and checkRegionSellability. The fetch wrapper captures values under the
 * same names, so when both are given the same holders they act on shared flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.reflect.KFunction

// Callable reference to the page's generated markAddressReady helper.
internal class GenPagesSdkMallProductDetailMarkAddressReady (
    private val addressReady: BooleanRef,
    private val isSingleSpec: ComputedRef<Boolean>,
    private val productReady: BooleanRef,
    private val forceNextSellability: BooleanRef,
    private val initSingleSpecBase: KFunction<Unit>,
    private val checkRegionSellability: KFunction<UTSPromise<Unit>>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_markAddressReady_fn",
    "setup\$lambda\$69\$gen_markAddressReady_fn(Lkotlin/jvm/internal/Ref\$BooleanRef;Lio/dcloud/uniapp/vue/ComputedRef;Lkotlin/jvm/internal/Ref\$BooleanRef;Lkotlin/jvm/internal/Ref\$BooleanRef;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), Function0<Unit> {
    /**
     * Returns Unit even though checkRegionSellability yields a UTSPromise, so a caller of this
     * wrapper gets no promise to await for any check the helper starts.
     */
    override fun invoke() {
        // The BooleanRef holders are passed rather than their booleans. A flag the helper sets in
        // element therefore stays set for later calls and for other closures holding the same
        // object.
        GenPagesSdkMallProductDetail.`setup$lambda$69$gen_markAddressReady_fn`(addressReady, isSingleSpec,
            productReady, forceNextSellability, initSingleSpecBase, checkRegionSellability)
    }
}
