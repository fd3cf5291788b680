/*
 * Produces a VideoContext on demand from the computed videoId and the component proxy, as a
 * zero-argument Function0<VideoContext>. The ComputedRef itself is passed on each call rather than
 * a snapshot of its string.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.VueComponent

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

import uts.sdk.modules.DCloudUniVideo.VideoContext

// Callable reference to setup's local gen_getVideoContext_fn
internal class GetVideoContextFn (private val videoId: ComputedRef<String>, private val proxy: VueComponent) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_getVideoContext_fn", "setup\$lambda\$35\$gen_getVideoContext_fn(Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/VueComponent;)Luts/sdk/modules/DCloudUniVideo/VideoContext;", 0), Function0<VideoContext> {
	/**
	 * Returns the helper's VideoContext directly; this wrapper neither caches nor checks it, so
	 * each call obtains a fresh result from the helper.
	 */
	override operator fun invoke(): VideoContext {
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_getVideoContext_fn`(this.videoId, this.proxy)
	}
}
