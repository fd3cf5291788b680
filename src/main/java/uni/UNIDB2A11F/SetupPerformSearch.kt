/*
 * Packages the search action as a callback taking the search text. It captures the keyword,
 * activeKeyword, showResults and page Refs plus references to fetchSearchResults and
 * refreshHistoryAfterSearch, and appends the text after them when forwarding to the static
 * setup$lambda$21$gen_performSearch_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

internal class SetupPerformSearch (
    private val keyword: Ref<String>,
    private val activeKeyword: Ref<String>,
    private val showResults: Ref<Boolean>,
    private val page: Ref<Number>,
    private val fetchSearchResults: KFunction<UTSPromise<Unit>>,
    private val refreshHistoryAfterSearch: KFunction<Unit>
): (String) -> Unit {
    override fun invoke(text: String) {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_performSearch_fn`(this.keyword, this.activeKeyword, this.showResults, this.page, this.fetchSearchResults, this.refreshHistoryAfterSearch, text)
    }
}
