/*
 * Wraps the setup's toggle-mode routine as a no-argument function object that stores its refs and
 * callbacks and passes them to the generated static handler on each call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

// Bound reference to the setup's local toggle-mode handler, carrying its captured state.
internal class SetupOnToggleMode(private val mode: Ref<String>, private val currentIndex: Ref<Number>, private val activeCategoryId: Ref<Any?>, private val lastReportedCommunityId: Ref<String>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>, private val reportViewAtIndex: KFunction<Unit>): () -> Unit {
    override fun invoke() {
        // The refs themselves are passed, not their values, so the handler sees the state as it is
        // when called.
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onToggleMode_fn`(mode, currentIndex, activeCategoryId, lastReportedCommunityId, page, fetchContent, reportViewAtIndex)
    }
}
