/*
 * Exposes back navigation as a stateless singleton no-argument function.
 */
package uni.UNIDB2A11F

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated onBack helper.
internal object GenPagesSdkMallProductDetailOnBack : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onBack_fn",
    "setup\$lambda\$69\$gen_onBack_fn()V",
    0
), Function0<Unit> {
    /**
     * With no captured state, one shared object forwards each call straight to the static helper
     * and returns Unit.
     */
    override fun invoke() {
        GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onBack_fn`()
    }
}
