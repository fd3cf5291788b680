/*
 * A parameterless callback that binds a Ui instance with the log and scheduleAutoHide references
 * and relays them to the gen_onUiShowDefault_fn handler on GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUiShowDefault_fn of setup
internal class OnUiShowDefaultFunction(
    private val ui: Ui,
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUiShowDefault_fn",
    "setup\$lambda\$52\$gen_onUiShowDefault_fn(Luni/UNIDB2A11F/Ui;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The argument shape is the same as in OnUiShowFunction and OnBothShowFunction; only the
        // target static method differs.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUiShowDefault_fn`(ui, log, scheduleAutoHide)
    }
}
