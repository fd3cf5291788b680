/*
 * Forwards an index-change payload, an untyped UTSJSONObject, to GenPagesSdkRecommendHome with the
 * currentIndex and items Refs and a reportViewAtIndex callable. Its keys are not checked here.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

/**
 * reportViewAtIndex is the same KFunction<Unit> kind of slot FetchContent takes, so both can be
 * handed one reporter.
 */
internal class OnIndexChange(private val currentIndex: Ref<Number>, private val items: Ref<UTSArray<RecommendItem>>, private val reportViewAtIndex: KFunction<Unit>):
    FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_onIndexChange_fn", "setup\$lambda\$22\$gen_onIndexChange_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uts/UTSJSONObject;)V", 0),
    Function1<UTSJSONObject, Unit> {
    override fun invoke(payload: UTSJSONObject) {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onIndexChange_fn`(currentIndex, items, reportViewAtIndex, payload)
    }
}
