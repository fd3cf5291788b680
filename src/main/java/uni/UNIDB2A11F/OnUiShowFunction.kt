/*
 * Turns the gen_onUiShow_fn handler into a no-argument function bound to a Ui instance and the log
 * and scheduleAutoHide references.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUiShow_fn of setup
internal class OnUiShowFunction(
    private val ui: Ui,
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUiShow_fn",
    "setup\$lambda\$52\$gen_onUiShow_fn(Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // scheduleAutoHide is handed over without being called, so any scheduling happens only if
        // the static method invokes it.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUiShow_fn`(ui, log, scheduleAutoHide)
    }
}
