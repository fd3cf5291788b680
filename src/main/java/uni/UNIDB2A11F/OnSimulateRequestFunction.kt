/*
 * Binds the syncCount and log references into a parameterless function that relays them to the
 * simulate-request handler on GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onSimulateRequest_fn of setup
internal class OnSimulateRequestFunction(
    private val syncCount: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onSimulateRequest_fn",
    "setup\$lambda\$52\$gen_onSimulateRequest_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Both fields are private vals, so each call passes the exact references given to the
        // constructor.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onSimulateRequest_fn`(syncCount, log)
    }
}
