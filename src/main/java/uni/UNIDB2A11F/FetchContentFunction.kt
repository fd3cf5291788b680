/*
 * Bundles the state refs and callable references used for fetching content into one Function2 that
 * takes a page index and a load-more flag and returns the helper's UTSPromise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

/**
 * Refs are stored as objects, not value snapshots, so the helper reads the current values at call
 * time, and any other handler built with the same Ref instances shares that state.
 */
internal class FetchContentFunction(private val loadingMore: Ref<Boolean>, private val hasMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val isError: Ref<Boolean>, private val items: Ref<UTSArray<RecommendItem>>, private val buildContentListParams: KFunction<ContentListParams>, private val mode: Ref<String>, private val currentIndex: Ref<Number>, private val resolveStartIndex: KFunction<Number>, private val reportViewAtIndex: KFunction<Unit>, private val page: Ref<Number>): Function2<Number, Boolean, UTSPromise<Unit>> {
    /**
     * Both arguments are appended unchecked, in this order, after the eleven captured values.
     */
    override fun invoke(pageIndex: Number, loadMore: Boolean): UTSPromise<Unit> {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_fetchContent_fn`(this.loadingMore, this.hasMore, this.loading, this.isError, this.items, this.buildContentListParams, this.mode, this.currentIndex, this.resolveStartIndex, this.reportViewAtIndex, this.page, pageIndex, loadMore)
    }
}
