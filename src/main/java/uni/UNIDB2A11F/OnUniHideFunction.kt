/*
 * A parameterless callback that carries the clearAutoHideTimer and log references to the
 * gen_onUniHide_fn handler on GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to the local function gen_onUniHide_fn of setup
internal class OnUniHideFunction(
    private val clearAutoHideTimer: KFunction<Unit>,
    private val log: KFunction<Unit>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_onUniHide_fn",
    "setup\$lambda\$52\$gen_onUniHide_fn(Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;)V",
    0
), () -> Unit {
    override fun invoke() {
        // Unlike OnUiHideFunction, no Ui instance is captured, so the handler receives only the
        // two function references.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUniHide_fn`(clearAutoHideTimer, log)
    }
}
