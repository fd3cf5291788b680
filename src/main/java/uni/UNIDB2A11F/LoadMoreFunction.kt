/*
 * A no-argument Function0 for load-more requests that forwards mode, loadingMore, hasMore,
 * loading, isError, the page ref and fetchContent to a static helper; unlike the immersive variant
 * it also passes mode and isError.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class LoadMoreFunction(private val mode: Ref<String>, private val loadingMore: Ref<Boolean>, private val hasMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val isError: Ref<Boolean>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>): Function0<Unit> {
    override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onLoadMore_fn`(this.mode, this.loadingMore, this.hasMore, this.loading, this.isError, this.page, this.fetchContent)
    }
}
