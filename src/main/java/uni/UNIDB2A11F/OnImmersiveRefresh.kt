/*
 * Forwards a no-argument refresh event to GenPagesSdkRecommendHome with the loading and page Refs,
 * two community-id Refs and a fetchContent callable.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

/**
 * This is the only handler given lastReportedCommunityId; requestCommunityId is also held by
 * BuildContentListParams, so both receive one shared container when built from the same Ref.
 */
internal class OnImmersiveRefresh(private val loading: Ref<Boolean>, private val page: Ref<Number>, private val requestCommunityId: Ref<String>, private val lastReportedCommunityId: Ref<String>, private val fetchContent: KFunction<UTSPromise<Unit>>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onImmersiveRefresh_fn", "setup\$lambda\$22\$gen_onImmersiveRefresh_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)V", 0),
    Function0<Unit> {
    override fun invoke() {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onImmersiveRefresh_fn`(loading, page, requestCommunityId, lastReportedCommunityId, fetchContent)
    }
}
