/*
 * Forwards a tapped RecommendItem to GenPagesSdkRecommendHome along with activeCategoryId,
 * layoutModeLabel, the full items list and a page size.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * pageSize is a plain Number captured at construction, as in BuildContentListParams, so it stays
 * fixed for this object's life even if other state changes.
 */
internal class OnItemTap(private val activeCategoryId: Ref<Any?>, private val layoutModeLabel: ComputedRef<String>, private val items: Ref<UTSArray<RecommendItem>>, private val pageSize: Number):
    FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_onItemTap_fn", "setup\$lambda\$22\$gen_onItemTap_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/Ref;Ljava/lang/Number;Luni/UNIDB2A11F/RecommendItem;)V", 0),
    Function1<RecommendItem, Unit> {
    override fun invoke(item: RecommendItem) {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onItemTap_fn`(activeCategoryId, layoutModeLabel, items, pageSize, item)
    }
}
