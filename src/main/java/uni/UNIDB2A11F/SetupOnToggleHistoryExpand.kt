/*
 * Packages the expand toggle as a no-argument callback that forwards only the historyExpanded Ref
 * to the static setup$lambda$21$gen_onToggleHistoryExpand_fn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class SetupOnToggleHistoryExpand (
    private val historyExpanded: Ref<Boolean>
): () -> Unit {
    override fun invoke() {
        return GenPagesSdkRecommendSearch.`setup$lambda$21$gen_onToggleHistoryExpand_fn`(this.historyExpanded)
    }
}
