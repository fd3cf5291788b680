/*
 * Passes a UTSJSONObject patch payload and the items Ref to GenPagesSdkRecommendHome; items is the
 * only state this class supplies, and the payload is forwarded unparsed.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class OnItemPatch(private val items: Ref<UTSArray<RecommendItem>>):
    FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_onItemPatch_fn", "setup\$lambda\$22\$gen_onItemPatch_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uts/UTSJSONObject;)V", 0),
    Function1<UTSJSONObject, Unit> {
    override fun invoke(payload: UTSJSONObject) {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onItemPatch_fn`(items, payload)
    }
}
