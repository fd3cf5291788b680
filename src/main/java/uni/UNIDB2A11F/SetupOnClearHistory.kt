/*
 * Packages history clearing as a no-argument function returning UTSPromise<Unit>. It captures the
 * same two inputs as SetupLoadHistory and forwards them to the static
 * setup$lambda$21$gen_onClearHistory_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupOnClearHistory (
    private val isLoggedIn: KFunction<Boolean>,
    private val historyList: Ref<UTSArray<SearchHistoryItem>>
): () -> UTSPromise<Unit> {
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onClearHistory_fn`(this.isLoggedIn, this.historyList)
    }
}
