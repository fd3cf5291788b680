/*
 * A Function0 adapter for immersive load-more that hands the hasMore, loadingMore and loading
 * flags, the page ref and fetchContent to a static helper; invoke returns Unit, so no promise
 * reaches the caller.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class ImmersiveLoadMoreFunction(private val hasMore: Ref<Boolean>, private val loadingMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>): Function0<Unit> {
    override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onImmersiveLoadMore_fn`(this.hasMore, this.loadingMore, this.loading, this.page, this.fetchContent)
    }
}
