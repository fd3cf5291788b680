/*
 * Packages the post-search history refresh as a callback taking the search text. It forwards
 * isLoggedIn, historyList, the loadHistory reference and then the text to the static
 * setup$lambda$21$gen_refreshHistoryAfterSearch_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

internal class SetupRefreshHistoryAfterSearch (
    private val isLoggedIn: KFunction<Boolean>,
    private val historyList: Ref<UTSArray<SearchHistoryItem>>,
    private val loadHistory: KFunction<UTSPromise<Unit>>
): (String) -> Unit {
    override fun invoke(text: String) {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_refreshHistoryAfterSearch_fn`(this.isLoggedIn, this.historyList, this.loadHistory, text)
    }
}
