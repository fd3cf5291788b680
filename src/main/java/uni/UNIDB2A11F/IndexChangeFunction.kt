/*
 * Adapts index-change events to Function1 over a UTSJSONObject payload, which is forwarded
 * untouched with the current-index ref, items ref and reportViewAtIndex reference to a static
 * helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import kotlin.reflect.KFunction

internal class IndexChangeFunction(private val currentIndex: Ref<Number>, private val items: Ref<UTSArray<RecommendItem>>, private val reportViewAtIndex: KFunction<Unit>): Function1<UTSJSONObject, Unit> {
    override fun invoke(payload: UTSJSONObject) {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onIndexChange_fn`(this.currentIndex, this.items, this.reportViewAtIndex, payload)
    }
}
