/*
 * Wraps the show-twice handler as a no-argument callback that stores syncCount and log once and
 * reuses them on every call.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onQuavaliaShowTwice_fn of setup
internal class OnQuavaliaShowTwiceFunction(
    private val syncCount: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onQuavaliaShowTwice_fn",
    "setup\$lambda\$52\$gen_onQuavaliaShowTwice_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The arity 0 given to FunctionReferenceImpl matches this parameterless invoke, unlike the
        // 1 in LogFunction.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onQuavaliaShowTwice_fn`(syncCount, log)
    }
}
