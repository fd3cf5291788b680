/*
 * Packages the item-tap handler as a callback taking a RecommendItem. It forwards the captured
 * Refs, the isLoggedIn reference and pageSize, followed by the tapped item, to the static
 * setup$lambda$21$gen_onItemTap_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import kotlin.reflect.KFunction

internal class SetupOnItemTap (
    private val activeKeyword: Ref<String>,
    private val searchPid: Ref<Number>,
    private val isLoggedIn: KFunction<Boolean>,
    private val items: Ref<UTSArray<RecommendItem>>,
    private val pageSize: Number
): (RecommendItem) -> Unit {
    override fun invoke(item: RecommendItem) {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onItemTap_fn`(this.activeKeyword, this.searchPid, this.isLoggedIn, this.items, this.pageSize, item)
    }
}
