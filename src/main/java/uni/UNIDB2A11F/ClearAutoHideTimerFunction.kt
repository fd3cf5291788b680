/*
 * Turns a captured timer holder into a no-argument function. Every call is forwarded to a static
 * method on GenPagesSdkDebugLoading.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref.ObjectRef

// Callable reference to the local function gen_clearAutoHideTimer_fn of setup
internal class ClearAutoHideTimerFunction(
    private val autoHideTimer: ObjectRef<Number>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "gen_clearAutoHideTimer_fn",
    "setup\$lambda\$52\$gen_clearAutoHideTimer_fn(Lkotlin/jvm/internal/Ref\$ObjectRef;)V",
    0
), () -> Unit {
    override fun invoke() {
        // The ObjectRef box is passed rather than its element, so any number the callee writes
        // into it is seen by every holder of the same box.
        GenPagesSdkDebugLoading.`setup$lambda$52$gen_clearAutoHideTimer_fn`(autoHideTimer)
    }
}
