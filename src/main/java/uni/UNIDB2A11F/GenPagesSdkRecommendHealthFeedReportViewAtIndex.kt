/*
 * Wraps a per-index view report as a function value, forwarding the three captured refs and the
 * index to GenPagesSdkRecommendHealthFeed.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

internal class GenPagesSdkRecommendHealthFeedReportViewAtIndex(
    private val mode: Ref<String>, private val items: Ref<UTSArray<RecommendItem>>, private val lastReportedCommunityId: Ref<String>): (idx: Number) -> Unit {
    open override fun invoke(idx: Number) {
        // Whole Ref objects are passed, so the callee reads their values at call time.
        return GenPagesSdkRecommendHealthFeed.setupLambda22GenReportViewAtIndexFn(this.mode, this.items, this.lastReportedCommunityId, idx);
    }
}
