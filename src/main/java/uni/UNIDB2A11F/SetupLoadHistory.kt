/*
 * Packages history loading as a no-argument function returning UTSPromise<Unit>. It hands the
 * isLoggedIn reference and the historyList Ref to the static setup$lambda$21$gen_loadHistory_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupLoadHistory (
    private val isLoggedIn: KFunction<Boolean>,
    private val historyList: Ref<UTSArray<SearchHistoryItem>>
): () -> UTSPromise<Unit> {
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_loadHistory_fn`(this.isLoggedIn, this.historyList)
    }
}
