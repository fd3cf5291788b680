/*
 * A no-argument Function0 that passes only the captured computed label to the static collect-tap
 * helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef

internal class CollectTapFunction(private val layoutModeLabel: ComputedRef<String>): Function0<Unit> {
    override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onCollectTap_fn`(this.layoutModeLabel)
    }
}
