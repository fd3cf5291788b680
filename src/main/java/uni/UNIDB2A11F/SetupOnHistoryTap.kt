/*
 * Packages the history-tap handler as a one-argument callback. The tapped text is passed along
 * after the captured keyword Ref and performSearch reference.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class SetupOnHistoryTap (
    private val keyword: Ref<String>,
    private val performSearch: KFunction<Unit>
): (String) -> Unit {
    override fun invoke(text: String) {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onHistoryTap_fn`(this.keyword, this.performSearch, text)
    }
}
