/*
 * Stores a reactive Boolean ref, a log reference and a timer holder, and forwards them on each
 * no-argument invoke, with the same shape as the hide counterpart.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onPageLoadingShow_fn of setup
internal class OnPageLoadingShowFunction(
    private val pageLoading: Ref<Boolean>,
    private val log: KFunction<Unit>,
    private val pageLoadingTimer: ObjectRef<Number>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onPageLoadingShow_fn",
    "setup\$lambda\$52\$gen_onPageLoadingShow_fn(Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lkotlin/jvm/internal/Ref\$ObjectRef;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The arguments go Ref, KFunction, ObjectRef, matching the static method. Because the
        // three types differ, a swapped order fails to compile.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onPageLoadingShow_fn`(pageLoading, log, pageLoadingTimer)
    }
}
