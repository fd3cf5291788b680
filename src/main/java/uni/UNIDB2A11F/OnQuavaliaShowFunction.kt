/*
 * Exposes the show handler on GenPagesSdkDebugLoading as a no-argument function bound to the
 * syncCount and log references given at construction.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onQuavaliaShow_fn of setup
internal class OnQuavaliaShowFunction(
    private val syncCount: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onQuavaliaShow_fn",
    "setup\$lambda\$52\$gen_onQuavaliaShow_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Nothing is returned; any effect comes from what the static method does with the two
        // references.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onQuavaliaShow_fn`(syncCount, log)
    }
}
