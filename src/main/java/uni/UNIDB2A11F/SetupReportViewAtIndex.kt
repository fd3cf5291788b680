package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

// Bound reference to the setup's local view-report handler for the item at a given index.
internal class SetupReportViewAtIndex(private val mode: Ref<String>, private val items: Ref<UTSArray<RecommendItem>>, private val lastReportedCommunityId: Ref<String>): (index: Number) -> Unit {
    /**
     * The index is passed on unchanged, with no range check against items at this point.
     */
    override fun invoke(index: Number) {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_reportViewAtIndex_fn`(mode, items, lastReportedCommunityId, index)
    }
}
