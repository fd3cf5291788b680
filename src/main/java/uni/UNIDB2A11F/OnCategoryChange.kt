/*
 * Turns a RecommendCategoryChangePayload event into a call on GenPagesSdkRecommendHome, handing
 * over activeCategoryId, page, the layoutModeLabel computed value and a fetchContent callable.
 * Because fetchContent is typed as a KFunction, a FetchContent instance can be supplied, wiring
 * category changes to the same loader the other handlers use.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

/**
 * layoutModeLabel arrives as a ComputedRef rather than a plain Ref; invoke returns Unit, so
 * nothing from the target flows back to whoever raised the event.
 */
internal class OnCategoryChange(private val activeCategoryId: Ref<Any?>, private val layoutModeLabel: ComputedRef<String>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>):
    FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_onCategoryChange_fn", "setup\$lambda\$22\$gen_onCategoryChange_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Luni/UNIDB2A11F/RecommendCategoryChangePayload;)V", 0),
    Function1<RecommendCategoryChangePayload, Unit> {
    override fun invoke(payload: RecommendCategoryChangePayload) {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onCategoryChange_fn`(activeCategoryId, layoutModeLabel, page, fetchContent, payload)
    }
}
