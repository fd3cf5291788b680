/*
 * Packages result fetching as a two-argument function returning UTSPromise<Unit>. The Ref state
 * and a fixed pageSize are captured once, while pid and reset arrive on every call and are
 * appended after them when forwarding to setup$lambda$21$gen_fetchSearchResults_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class SetupFetchSearchResults (
    private val activeKeyword: Ref<String>,
    private val loadingMore: Ref<Boolean>,
    private val loading: Ref<Boolean>,
    private val isError: Ref<Boolean>,
    private val items: Ref<UTSArray<RecommendItem>>,
    private val hasMore: Ref<Boolean>,
    private val pageSize: Number,
    private val searchPid: Ref<Number>,
    private val page: Ref<Number>
): (Number, Boolean) -> UTSPromise<Unit> {
    /**
     * Values are passed by position in constructor order, so reordering either list would silently
     * swap same-typed Refs such as the three Boolean ones.
     */
    override fun invoke(pid: Number, reset: Boolean): UTSPromise<Unit> {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_fetchSearchResults_fn`(this.activeKeyword, this.loadingMore, this.loading, this.isError, this.items, this.hasMore, this.pageSize, this.searchPid, this.page, pid, reset)
    }
}
