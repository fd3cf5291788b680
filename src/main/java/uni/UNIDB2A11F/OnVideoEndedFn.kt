/*
 * Zero-argument callable that forwards the videoPaused Ref and the ComponentInternalInstance to a
 * static helper and returns Unit.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_onVideoEnded_fn
internal class OnVideoEndedFn (private val videoPaused: Ref<Boolean>, private val instance: ComponentInternalInstance) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onVideoEnded_fn", "setup\$lambda\$35\$gen_onVideoEnded_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/ComponentInternalInstance;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// The instance travels with the Ref, so the helper can reach the component as well as the
		// paused flag.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onVideoEnded_fn`(this.videoPaused, this.instance)
	}
}
