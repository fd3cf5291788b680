/*
 * Forwards a no-argument load-more event to GenPagesSdkRecommendHome with the hasMore,
 * loadingMore, loading and page Refs and a fetchContent callable. Unlike OnLoadMore it passes
 * neither mode nor isError, so the target gets no error flag or mode from this object.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

internal class OnImmersiveLoadMore(private val hasMore: Ref<Boolean>, private val loadingMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val page: Ref<Number>, private val fetchContent: KFunction<UTSPromise<Unit>>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onImmersiveLoadMore_fn", "setup\$lambda\$22\$gen_onImmersiveLoadMore_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)V", 0),
    Function0<Unit> {
    override fun invoke() {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onImmersiveLoadMore_fn`(hasMore, loadingMore, loading, page, fetchContent)
    }
}
