/*
 * Exposes the onUniToast helper as a no-argument function that passes the stored log.
 */
package uni.UNIDB2A11F

import kotlin.reflect.KFunction

internal class OnUniToastRef(
    private val log: KFunction<Unit>
) : Function0<Unit> {
  override fun invoke() {
    GenPagesSdkDebugLoading.`setup$lambda$52$gen_onUniToast_fn`(log)
  }
}
