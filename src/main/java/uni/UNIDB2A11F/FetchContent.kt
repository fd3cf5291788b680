/*
 * Wraps page loading as a two-argument callable (targetPage, append) returning UTSPromise<Unit>.
 * It bundles the loading flags, items, page and currentIndex Refs with three KFunction
 * collaborators and forwards them all to GenPagesSdkRecommendHome. OnCategoryChange,
 * OnImmersiveLoadMore, OnImmersiveRefresh, OnLoadMore and OnRetry each take a
 * KFunction<UTSPromise<Unit>> named fetchContent, the slot an instance of this class fits.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

/**
 * buildContentListParams, resolveStartIndex and reportViewAtIndex are callables, not values; a
 * BuildContentListParams instance matches the first, being a one-argument FunctionReferenceImpl
 * that returns ContentListParams.
 */
internal class FetchContent(private val loadingMore: Ref<Boolean>, private val hasMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val isError: Ref<Boolean>, private val items: Ref<UTSArray<RecommendItem>>, private val buildContentListParams: KFunction<ContentListParams>, private val mode: Ref<String>, private val currentIndex: Ref<Number>, private val resolveStartIndex: KFunction<Number>, private val reportViewAtIndex: KFunction<Unit>, private val page: Ref<Number>):
    FunctionReferenceImpl(2, Intrinsics.Kotlin::class.java, "gen_fetchContent_fn", "setup\$lambda\$22\$gen_fetchContent_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Ljava/lang/Number;Z)Lio/dcloud/uts/UTSPromise;", 0),
    Function2<Number, Boolean, UTSPromise<Unit>> {
    /**
     * Constructor values go to the target in declaration order, then targetPage and append,
     * matching the parameter order in the signature string above.
     */
    override fun invoke(targetPage: Number, append: Boolean): UTSPromise<Unit> {
        return GenPagesSdkRecommendHome.`setup$lambda$22$gen_fetchContent_fn`(loadingMore, hasMore, loading, isError, items, buildContentListParams, mode, currentIndex, resolveStartIndex, reportViewAtIndex, page, targetPage, append)
    }
}
