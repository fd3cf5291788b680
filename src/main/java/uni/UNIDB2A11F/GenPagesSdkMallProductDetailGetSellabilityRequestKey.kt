/*
 * Wraps the sellability request-key builder as a no-argument function returning a String. It is
 * bound to the product Ref, the addressInfo Ref and the resolveSkuUnique reference given at
 * construction.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the page's generated getSellabilityRequestKey helper.
internal class GenPagesSdkMallProductDetailGetSellabilityRequestKey (
    private val product: Ref<Product?>,
    private val addressInfo: Ref<Address?>,
    private val resolveSkuUnique: KFunction<String>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_getSellabilityRequestKey_fn",
    "setup\$lambda\$69\$gen_getSellabilityRequestKey_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)Ljava/lang/String;",
    0
), Function0<String> {
    override fun invoke(): String {
        // The Refs themselves are passed, not snapshots of their values, so each call sees
        // whatever product and addressInfo hold at that moment.
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_getSellabilityRequestKey_fn`(product, addressInfo,
            resolveSkuUnique)
    }
}
