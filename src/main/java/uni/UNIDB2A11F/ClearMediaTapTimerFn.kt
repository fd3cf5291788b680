/*
 * Wraps two shared Ref.ObjectRef<Number> holders in a zero-argument Function0<Unit>, so they can
 * be passed around as one callable; each invoke forwards both holders to a static helper on
 * GenComponentsRecommendRecommendFeedItem.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

// Callable reference to setup's local gen_clearMediaTapTimer_fn
internal class ClearMediaTapTimerFn (private val mediaTapTimer: Ref.ObjectRef<Number>, private val lastMediaTapTs: Ref.ObjectRef<Number>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_clearMediaTapTimer_fn", "setup\$lambda\$35\$gen_clearMediaTapTimer_fn(Lkotlin/jvm/internal/Ref\$ObjectRef;Lkotlin/jvm/internal/Ref\$ObjectRef;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// The holders are passed, not their current numbers, so any element the helper reads or
		// replaces is the same one every other user of these refs sees.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_clearMediaTapTimer_fn`(this.mediaTapTimer, this.lastMediaTapTs)
	}
}
