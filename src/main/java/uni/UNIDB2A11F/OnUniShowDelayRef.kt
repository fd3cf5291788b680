/*
 * Exposes the onUniShowDelay helper as a no-argument function that passes the stored log and
 * scheduleAutoHide on each call.
 */
package uni.UNIDB2A11F

import kotlin.reflect.KFunction

internal class OnUniShowDelayRef(
    private val log: KFunction<Unit>,
    private val scheduleAutoHide: KFunction<Unit>
) : Function0<Unit> {
  override fun invoke() {
    GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUniShowDelay_fn`(log, scheduleAutoHide)
  }
}
