/*
 * Search tap captures no state, so one shared object serves every call.
 */
package uni.UNIDB2A11F

internal object GenPagesSdkRecommendHealthFeedSetupOnSearchTap: () -> Unit {
    open override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.setupLambda22GenOnSearchTapFn();
    }
}
