/*
 * Exposes the login check as a stateless singleton Function0<Boolean>.
 */
package uni.UNIDB2A11F

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated isLoggedIn helper.
internal object GenPagesSdkMallProductDetailIsLoggedIn : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_isLoggedIn_fn",
    "setup\$lambda\$69\$gen_isLoggedIn_fn()Z",
    0
), Function0<Boolean> {
    /**
     * It captures nothing, so the answer depends only on the static helper. The default-address
     * and region-check wrappers take a KFunction<Boolean> named isLoggedIn, which matches this
     * shape.
     */
    override fun invoke(): Boolean {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_isLoggedIn_fn`()
    }
}
