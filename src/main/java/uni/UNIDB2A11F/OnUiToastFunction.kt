/*
 * Binds a Ui instance and a log reference into a no-argument callback for the gen_onUiToast_fn
 * handler.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUiToast_fn of setup
internal class OnUiToastFunction(
    private val ui: Ui,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUiToast_fn",
    "setup\$lambda\$52\$gen_onUiToast_fn(Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Unlike the show wrappers, this call passes no scheduleAutoHide reference.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUiToast_fn`(ui, log)
    }
}
