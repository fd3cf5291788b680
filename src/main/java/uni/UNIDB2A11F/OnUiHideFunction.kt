/*
 * Captures a clearAutoHideTimer reference, a Ui instance and a log reference. On each invoke it
 * hands all three to the gen_onUiHide_fn handler.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUiHide_fn of setup
internal class OnUiHideFunction(
    private val clearAutoHideTimer: KFunction<Unit>,
    private val ui: Ui,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUiHide_fn",
    "setup\$lambda\$52\$gen_onUiHide_fn(Lkotlin/reflect/KFunction;Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // clearAutoHideTimer is passed first, as this static method's parameter list requires.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUiHide_fn`(clearAutoHideTimer, ui, log)
    }
}
