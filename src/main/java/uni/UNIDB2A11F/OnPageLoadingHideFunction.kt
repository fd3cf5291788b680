/*
 * Captures a timer holder, a reactive Boolean ref and a log reference, and exposes them as a
 * no-argument callback that hands all three to a static handler.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onPageLoadingHide_fn of setup
internal class OnPageLoadingHideFunction(
    private val pageLoadingTimer: ObjectRef<Number>,
    private val pageLoading: Ref<Boolean>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onPageLoadingHide_fn",
    "setup\$lambda\$52\$gen_onPageLoadingHide_fn(Lkotlin/jvm/internal/Ref\$ObjectRef;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The argument order here differs from OnPageLoadingShowFunction and must match this
        // static method's parameter list: ObjectRef, Ref, then KFunction.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onPageLoadingHide_fn`(pageLoadingTimer, pageLoading, log)
    }
}
