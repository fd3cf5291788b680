/*
 * Packages a retry action as a no-argument function that forwards the error flag, the fetch
 * function and the page ref to GenPagesSdkRecommendHealthFeed.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class GenPagesSdkRecommendHealthFeedSetupOnRetry(
    private val isError: Ref<Boolean>, private val fetchContent: KFunction<UTSPromise<Unit>>, private val page: Ref<Number>): () -> Unit {
    open override fun invoke() {
        return GenPagesSdkRecommendHealthFeed.setupLambda22GenOnRetryFn(this.isError, this.fetchContent, this.page);
    }
}
