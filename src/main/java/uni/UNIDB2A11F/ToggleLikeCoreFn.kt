/*
 * Wraps a captured item ref and patch emitter as a one-argument callable; each invoke forwards
 * both, together with the string argument, to the feed item's static like-toggle helper and
 * returns that helper's promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

// Bound reference to the feed item's local like-toggle handler.
internal class ToggleLikeCoreFn (
    private val localItem: Ref<RecommendItem>,
    private val emitPatch: KFunction<Unit>,
) : Function1<String, UTSPromise<Unit>> {
    override fun invoke(value: String): UTSPromise<Unit> {
        return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_toggleLikeCore_fn`(localItem, emitPatch, value)
    }
}
