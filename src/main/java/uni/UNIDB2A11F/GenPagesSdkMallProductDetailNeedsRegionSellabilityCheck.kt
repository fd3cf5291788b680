/*
 * Wraps the decision on whether a region sellability check is needed as a no-argument Boolean
 * function. It is bound to the addressInfo Ref, the isLoggedIn reference and the isPhysicalProduct
 * ComputedRef.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the page's generated needsRegionSellabilityCheck helper.
internal class GenPagesSdkMallProductDetailNeedsRegionSellabilityCheck (
    private val addressInfo: Ref<Address?>,
    private val isLoggedIn: KFunction<Boolean>,
    private val isPhysicalProduct: ComputedRef<Boolean>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_needsRegionSellabilityCheck_fn",
    "setup\$lambda\$69\$gen_needsRegionSellabilityCheck_fn(Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/ComputedRef;)Z",
    0
), Function0<Boolean> {
    /**
     * Nothing is cached here. Each call passes the live Ref, the login reference and the computed
     * holder, so the answer is worked out afresh from their state at that moment.
     */
    override fun invoke(): Boolean {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_needsRegionSellabilityCheck_fn`(addressInfo,
            isLoggedIn, isPhysicalProduct)
    }
}
