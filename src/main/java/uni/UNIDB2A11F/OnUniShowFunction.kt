/*
 * Binds the log and scheduleAutoHide references into a no-argument callback that forwards to the
 * gen_onUniShow_fn handler.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUniShow_fn of setup
internal class OnUniShowFunction(
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUniShow_fn",
    "setup\$lambda\$52\$gen_onUniShow_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // log goes first, then scheduleAutoHide, matching the static method's two KFunction
        // parameters. Both have the same type, so a swap would still compile.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUniShow_fn`(log, scheduleAutoHide)
    }
}
