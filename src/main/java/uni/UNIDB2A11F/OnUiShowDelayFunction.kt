/*
 * Holds log, a Ui instance and scheduleAutoHide, and on every no-argument invoke forwards them to
 * the gen_onUiShowDelay_fn handler.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUiShowDelay_fn of setup
internal class OnUiShowDelayFunction(
    private val log: KFunction<Unit>,
    private val ui: Ui,
    private val scheduleAutoHide: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUiShowDelay_fn",
    "setup\$lambda\$52\$gen_onUiShowDelay_fn(Lkotlin/reflect/KFunction;Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Here log comes before ui, unlike the other show wrappers; the order follows this static
        // method's signature.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUiShowDelay_fn`(log, ui, scheduleAutoHide)
    }
}
