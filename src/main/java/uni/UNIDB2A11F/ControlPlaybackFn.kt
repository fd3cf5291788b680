/*
 * Binds a computed showVideo flag, a VideoContext getter and the videoPaused Ref into a
 * one-argument Function1<Boolean, Unit>. The arity 1 given to FunctionReferenceImpl matches the
 * single play parameter, and each call forwards the three captured values plus play to a static
 * helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

import uts.sdk.modules.DCloudUniVideo.VideoContext

// Callable reference to setup's local gen_controlPlayback_fn
internal class ControlPlaybackFn (private val showVideo: ComputedRef<Boolean>, private val getVideoContext: KFunction<VideoContext>, private val videoPaused: Ref<Boolean>) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_controlPlayback_fn", "setup\$lambda\$35\$gen_controlPlayback_fn(Lio/dcloud/uniapp/vue/ComputedRef;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Z)V", 0), Function1<Boolean, Unit> {
	/**
	 * play is the only value supplied per call; everything else is fixed when the object is built.
	 */
	override operator fun invoke(play: Boolean): Unit {
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_controlPlayback_fn`(this.showVideo, this.getVideoContext, this.videoPaused, play)
	}
}
