/*
 * Turns an item list into a start index by passing it, with the captured request community ref, to
 * GenPagesSdkRecommendHealthFeed.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

internal class GenPagesSdkRecommendHealthFeedResolveStartIndex(
    private val requestCommunityId: Ref<String>): (items: UTSArray<RecommendItem>) -> Number {
    open override fun invoke(items: UTSArray<RecommendItem>): Number {
        return GenPagesSdkRecommendHealthFeed.setupLambda22GenResolveStartIndexFn(this.requestCommunityId, items);
    }
}
