/*
 * Packages the retry handler as a no-argument callback that forwards the isError Ref, the
 * fetchSearchResults reference and the page Ref, in that order, to the static
 * setup$lambda$21$gen_onRetry_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.reflect.KFunction

internal class GenPagesSdkRecommendSearchSetupOnRetry (
    private val isError: Ref<Boolean>,
    private val fetchSearchResults: KFunction<UTSPromise<Unit>>,
    private val page: Ref<Number>
): () -> Unit {
    override fun invoke() {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onRetry_fn`(this.isError, this.fetchSearchResults, this.page)
    }
}
