/*
 * Packages the clear-search handler as a no-argument callback. It captures both keyword Refs,
 * showResults, items, page and hasMore plus a loadHistory function reference, and forwards them
 * unchanged to the static setup$lambda$21$gen_onClearSearch_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

internal class SetupOnClearSearch (
    private val keyword: Ref<String>,
    private val activeKeyword: Ref<String>,
    private val showResults: Ref<Boolean>,
    private val items: Ref<UTSArray<RecommendItem>>,
    private val page: Ref<Number>,
    private val hasMore: Ref<Boolean>,
    private val loadHistory: KFunction<UTSPromise<Unit>>
): () -> Unit {
    override fun invoke() {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onClearSearch_fn`(this.keyword, this.activeKeyword, this.showResults, this.items, this.page, this.hasMore, this.loadHistory)
    }
}
