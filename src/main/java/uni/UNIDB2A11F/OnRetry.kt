/*
 * Forwards a no-argument retry to GenPagesSdkRecommendHome with the isError flag, a fetchContent
 * callable and the page Ref. Here fetchContent precedes page, unlike the other handlers, so
 * argument order must follow this class's own constructor.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

internal class OnRetry(private val isError: Ref<Boolean>, private val fetchContent: KFunction<UTSPromise<Unit>>, private val page: Ref<Number>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onRetry_fn", "setup\$lambda\$22\$gen_onRetry_fn(Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;)V", 0),
    Function0<Unit> {
    override fun invoke() {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onRetry_fn`(isError, fetchContent, page)
    }
}
