/*
 * Zero-argument callable holding only the videoPaused Ref; each invoke passes that Ref to a static
 * helper on GenComponentsRecommendRecommendFeedItem.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_onVideoPause_fn
internal class OnVideoPauseFn (private val videoPaused: Ref<Boolean>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onVideoPause_fn", "setup\$lambda\$35\$gen_onVideoPause_fn(Lio/dcloud/uniapp/vue/Ref;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// The Ref is a shared object, so any change the helper makes is visible to every other
		// holder of videoPaused.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onVideoPause_fn`(this.videoPaused)
	}
}
