/*
 * Exposes the syncCount helper as a no-argument function that passes the stored loadingCountText
 * ref on each call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class SyncCountRef(
    private val loadingCountText: Ref<String>
) : Function0<Unit> {
  override fun invoke() {
    GenPagesSdkDebugLoading.`setup$lambda$52$gen_syncCount_fn`(loadingCountText)
  }
}
