/*
 * A Function0 adapter for immersive refresh that forwards the loading flag, page ref, both
 * community-id refs and fetchContent to a static helper, which sees the live Ref objects rather
 * than copies.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class ImmersiveRefreshFunction(private val loading: Ref<Boolean>, private val page: Ref<Number>, private val requestCommunityId: Ref<String>, private val lastReportedCommunityId: Ref<String>, private val fetchContent: KFunction<UTSPromise<Unit>>): Function0<Unit> {
    override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onImmersiveRefresh_fn`(this.loading, this.page, this.requestCommunityId, this.lastReportedCommunityId, this.fetchContent)
    }
}
