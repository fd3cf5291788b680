/*
 * Bundles the state used when a feed item is tapped: props, the localItem Ref, two shared
 * ObjectRef<Number> holders for the last tap time and a timer, a fixed doubleTapGap number, the
 * showVideo flag, and function references for clearing the timer, toggling the like and toggling
 * playback. The callable takes no arguments; each invoke passes all nine captured values to a
 * static helper in the order of its signature string.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to setup's local gen_onFeedItemTap_fn
internal class OnFeedItemTapFn (private val props: GenComponentsRecommendRecommendFeedItem, private val localItem: Ref<RecommendItem>, private val lastMediaTapTs: kotlin.jvm.internal.Ref.ObjectRef<Number>, private val doubleTapGap: Number, private val clearMediaTapTimer: KFunction<Unit>, private val toggleLikeCore: KFunction<UTSPromise<Unit>>, private val mediaTapTimer: kotlin.jvm.internal.Ref.ObjectRef<Number>, private val showVideo: ComputedRef<Boolean>, private val toggleVideoPlayback: KFunction<Unit>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onFeedItemTap_fn", "setup\$lambda\$35\$gen_onFeedItemTap_fn(Luni/UNIDB2A11F/GenComponentsRecommendRecommendFeedItem;Lio/dcloud/uniapp/vue/Ref;Lkotlin/jvm/internal/Ref\$ObjectRef;Ljava/lang/Number;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;Lkotlin/jvm/internal/Ref\$ObjectRef;Lio/dcloud/uniapp/vue/ComputedRef;Lkotlin/reflect/KFunction;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// doubleTapGap is fixed at construction, while lastMediaTapTs and mediaTapTimer are
		// mutable holders, so any value the helper stores in them persists into the next call of
		// this same object.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onFeedItemTap_fn`(this.props, this.localItem, this.lastMediaTapTs, this.doubleTapGap, this.clearMediaTapTimer, this.toggleLikeCore, this.mediaTapTimer, this.showVideo, this.toggleVideoPlayback)
	}
}
