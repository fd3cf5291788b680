/*
 * A no-argument callback that captures the syncCount and log references and forwards them, in that
 * order, to the hide handler each time it is invoked.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onQuavaliaHide_fn of setup
internal class OnQuavaliaHideFunction(
    private val syncCount: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onQuavaliaHide_fn",
    "setup\$lambda\$52\$gen_onQuavaliaHide_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The handler receives the references, not their results, so neither runs unless the
        // callee calls it.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onQuavaliaHide_fn`(syncCount, log)
    }
}
