/*
 * Exposes scheduleAutoHide as a three-argument function that forwards text, duration and done
 * along with the stored helpers. autoHideTimer is a shared ObjectRef, so any timer value the
 * helper writes is seen by every closure holding the same ref.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.Ref
import kotlin.reflect.KFunction

internal class ScheduleAutoHideRef(
    private val clearAutoHideTimer: KFunction<Unit>,
    private val autoHideTimer: Ref.ObjectRef<Number?>,
    private val log: KFunction<Unit>,
    private val syncCount: KFunction<Unit>
) : Function3<String, Number, () -> Unit, Unit> {
  override fun invoke(text: String, duration: Number, done: () -> Unit) {
    GenPagesSdkDebugLoading.`setup$lambda$52$gen_scheduleAutoHide_fn`(clearAutoHideTimer, autoHideTimer, log, syncCount, text, duration, done)
  }
}
