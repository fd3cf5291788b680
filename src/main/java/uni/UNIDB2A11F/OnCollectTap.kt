/*
 * Forwards a no-argument tap to GenPagesSdkRecommendHome with only the layoutModeLabel computed
 * value; this class supplies no list or paging state.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class OnCollectTap(private val layoutModeLabel: ComputedRef<String>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onCollectTap_fn", "setup\$lambda\$22\$gen_onCollectTap_fn(Lio/dcloud/uniapp/vue/ComputedRef;)V", 0),
    Function0<Unit> {
    override fun invoke() {
        GenPagesSdkRecommendHome.`setup$lambda$22$gen_onCollectTap_fn`(layoutModeLabel)
    }
}
