/*
 * Packages the load-more handler as a no-argument callback. It keeps five Boolean Ref handles, the
 * page Ref and a fetchSearchResults function reference, and forwards all of them in constructor
 * order to GenPagesSdkRecommendSearch's static setup$lambda$21$gen_onLoadMore_fn when invoked.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

internal class GenPagesSdkRecommendSearchSetupOnLoadMore (
    private val showResults: Ref<Boolean>,
    private val loadingMore: Ref<Boolean>,
    private val hasMore: Ref<Boolean>,
    private val loading: Ref<Boolean>,
    private val isError: Ref<Boolean>,
    private val page: Ref<Number>,
    private val fetchSearchResults: KFunction<UTSPromise<Unit>>
): () -> Unit {
    override fun invoke() {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onLoadMore_fn`(this.showResults, this.loadingMore, this.hasMore, this.loading, this.isError, this.page, this.fetchSearchResults)
    }
}
