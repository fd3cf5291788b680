package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray

// Bound reference to the setup's local helper that picks the starting index within the loaded items.
internal class SetupResolveStartIndex(private val requestCommunityId: Ref<String>): (resolved: UTSArray<RecommendItem>) -> Number {
    /**
     * requestCommunityId is read at call time. The target's result is returned unchanged.
     */
    override fun invoke(resolved: UTSArray<RecommendItem>): Number {
        return GenPagesSdkRecommendHome.`setup$lambda$22$gen_resolveStartIndex_fn`(requestCommunityId, resolved)
    }
}
