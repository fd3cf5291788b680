/*
 * Forwards a no-argument load-more event to GenPagesSdkRecommendHome with mode, the loadingMore,
 * hasMore, loading and isError flags, page and a fetchContent callable. It is the widest load
 * handler, taking mode and isError that OnImmersiveLoadMore lacks.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

/**
 * All seven constructor values are forwarded in declaration order, matching the target's parameter
 * list.
 */
internal class OnLoadMore(private val mode: Ref<String>, private val loadingMore: Ref<Boolean>, private val hasMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val isError: Ref<Boolean>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onLoadMore_fn", "setup\$lambda\$22\$gen_onLoadMore_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)V", 0),
    Function0<Unit> {
    override fun invoke() {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onLoadMore_fn`(mode, loadingMore, hasMore, loading, isError, page, fetchContent)
    }
}
