/*
 * Adapts item taps to Function1 over a RecommendItem; the tapped item is appended after six
 * captured values: the category, label, mode and index refs, reportViewAtIndex and items.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import kotlin.reflect.KFunction

internal class ItemTapFunction(private val activeCategoryId: Ref<Any>, private val layoutModeLabel: ComputedRef<String>, private val mode: Ref<String>, private val currentIndex: Ref<Number>, private val reportViewAtIndex: KFunction<Unit>, private val items: Ref<UTSArray<RecommendItem>>): Function1<RecommendItem, Unit> {
    override fun invoke(item: RecommendItem) {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onItemTap_fn`(this.activeCategoryId, this.layoutModeLabel, this.mode, this.currentIndex, this.reportViewAtIndex, this.items, item)
    }
}
