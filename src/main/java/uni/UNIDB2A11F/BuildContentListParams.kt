/*
 * Packages a one-argument callable that maps a page number to ContentListParams by forwarding it,
 * with a fixed pageSize and three Ref containers, to a static function on
 * GenPagesSdkRecommendHome.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * pageSize is a plain Number frozen at construction, while mode, activeCategoryId and
 * requestCommunityId are passed as Ref containers; as a FunctionReferenceImpl, an instance fits
 * FetchContent's buildContentListParams KFunction slot.
 */
internal class BuildContentListParams(private val pageSize: Number, private val mode: Ref<String>, private val activeCategoryId: Ref<Any?>, private val requestCommunityId: Ref<String>):
    FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_buildContentListParams_fn", "setup\$lambda\$22\$gen_buildContentListParams_fn(Ljava/lang/Number;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Ljava/lang/Number;)Luni/UNIDB2A11F/ContentListParams;", 0),
    Function1<Number, ContentListParams> {
    override fun invoke(nextPage: Number): ContentListParams {
        return GenPagesSdkRecommendHome.`setup$lambda$22$gen_buildContentListParams_fn`(pageSize, mode, activeCategoryId, requestCommunityId, nextPage)
    }
}
