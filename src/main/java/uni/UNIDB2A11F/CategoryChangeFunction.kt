/*
 * Adapts category changes to Function1, so each payload goes to a static helper after the captured
 * category ref, computed label, page ref and fetchContent reference.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class CategoryChangeFunction(private val activeCategoryId: Ref<Any>, private val layoutModeLabel: ComputedRef<String>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>): Function1<RecommendCategoryChangePayload, Unit> {
    override fun invoke(payload: RecommendCategoryChangePayload) {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onCategoryChange_fn`(this.activeCategoryId, this.layoutModeLabel, this.page, this.fetchContent, payload)
    }
}
