/*
 * Wraps default-address loading as a no-argument function returning a UTSPromise<Unit>. It binds
 * the isLoggedIn reference, the isPhysicalProduct ComputedRef, the hasAddress, addressInfo and
 * formatAddress Refs, and the markAddressReady reference. All six go to the static helper, so
 * results can land in the shared Refs and the address-ready step can be reached from within the
 * same call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the page's generated loadDefaultAddress helper.
internal class GenPagesSdkMallProductDetailLoadDefaultAddress (
    private val isLoggedIn: KFunction<Boolean>,
    private val isPhysicalProduct: ComputedRef<Boolean>,
    private val hasAddress: Ref<Boolean>,
    private val addressInfo: Ref<Address?>,
    private val formatAddress: Ref<String>,
    private val markAddressReady: KFunction<Unit>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_loadDefaultAddress_fn",
    "setup\$lambda\$69\$gen_loadDefaultAddress_fn(Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)Lio/dcloud/uts/UTSPromise;",
    0
), Function0<UTSPromise<Unit>> {
    /**
     * The helper's promise is returned unchanged, so a caller can await the whole load. This
     * wrapper neither catches nor transforms its outcome.
     */
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_loadDefaultAddress_fn`(isLoggedIn, isPhysicalProduct,
            hasAddress, addressInfo, formatAddress, markAddressReady)
    }
}
