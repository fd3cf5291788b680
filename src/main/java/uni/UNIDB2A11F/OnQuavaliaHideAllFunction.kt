/*
 * Holds two function references, syncCount and log, and acts as a no-argument callback that passes
 * both to the matching static handler on GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onQuavaliaHideAll_fn of setup
internal class OnQuavaliaHideAllFunction(
    private val syncCount: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onQuavaliaHideAll_fn",
    "setup\$lambda\$52\$gen_onQuavaliaHideAll_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Both arguments have the type KFunction<Unit>, so swapping them would still compile; keep
        // syncCount first.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onQuavaliaHideAll_fn`(syncCount, log)
    }
}
