/*
 * Packages the search handler as a no-argument callback that passes the performSearch reference
 * and the keyword Ref to the static setup$lambda$21$gen_onSearch_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.Unit
import kotlin.reflect.KFunction

internal class GenPagesSdkRecommendSearchSetupOnSearch (
    private val performSearch: KFunction<Unit>,
    private val keyword: Ref<String>
): () -> Unit {
    override fun invoke() {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onSearch_fn`(this.performSearch, this.keyword)
    }
}
