/*
 * Wraps back-button positioning as a no-argument function bound to the backButtonTop Ref, which is
 * passed to the static helper on every call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated initBackButtonTop helper.
internal class GenPagesSdkMallProductDetailInitBackButtonTop (
    private val backButtonTop: Ref<Number>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_initBackButtonTop_fn",
    "setup\$lambda\$69\$gen_initBackButtonTop_fn(Lio/dcloud/uniapp/vue/Ref;)V",
    0
), Function0<Unit> {
    override fun invoke() {
        // Nothing is returned. The Ref is passed by identity, so any value the helper assigns to
        // it is the value the page then reads.
        GenPagesSdkMallProductDetail.`setup$lambda$69$gen_initBackButtonTop_fn`(backButtonTop)
    }
}
