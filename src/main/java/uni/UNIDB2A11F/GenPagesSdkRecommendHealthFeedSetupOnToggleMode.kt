/*
 * Packages a mode toggle as a no-argument function, holding five refs and two function references
 * between its creation and each call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class GenPagesSdkRecommendHealthFeedSetupOnToggleMode(
    private val mode: Ref<String>, private val currentIndex: Ref<Number>, private val activeCategoryId: Ref<Any>, private val lastReportedCommunityId: Ref<String>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>, private val reportViewAtIndex: KFunction<Unit>): () -> Unit {
    open override fun invoke() {
        // mode and lastReportedCommunityId are both Ref<String>, so swapping them in this argument
        // list would still compile.
        return GenPagesSdkRecommendHealthFeed.setupLambda22GenOnToggleModeFn(this.mode, this.currentIndex, this.activeCategoryId, this.lastReportedCommunityId, this.page, this.fetchContent, this.reportViewAtIndex);
    }
}
