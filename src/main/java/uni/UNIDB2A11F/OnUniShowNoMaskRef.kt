/*
 * Exposes the onUniShowNoMask helper as a no-argument function that passes the stored log and
 * scheduleAutoHide on each call.
 */
package uni.UNIDB2A11F

import kotlin.reflect.KFunction

internal class OnUniShowNoMaskRef(
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : Function0<Unit> {
  override fun invoke() {
    GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUniShowNoMask_fn`(log, scheduleAutoHide)
  }
}
