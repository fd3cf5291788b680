/*
 * Bundles a Ui instance and two function references into a no-argument callback. On every invoke
 * it forwards them unchanged to GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onBothShow_fn of setup
internal class OnBothShowFunction(
    private val ui: Ui,
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onBothShow_fn",
    "setup\$lambda\$52\$gen_onBothShow_fn(Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // log and scheduleAutoHide arrive as function references, so whether and when they run is
        // up to the callee.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onBothShow_fn`(ui, log, scheduleAutoHide)
    }
}
