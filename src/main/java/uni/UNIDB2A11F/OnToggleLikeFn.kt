/*
 * Wraps a single toggleLikeCore function reference as a zero-argument Function0 returning
 * UTSPromise<Unit>; invoking it passes that reference to a static helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to setup's local gen_onToggleLike_fn
internal class OnToggleLikeFn (private val toggleLikeCore: KFunction<UTSPromise<Unit>>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onToggleLike_fn", "setup\$lambda\$35\$gen_onToggleLike_fn(Lkotlin/reflect/KFunction;)Lio/dcloud/uts/UTSPromise;", 0), Function0<UTSPromise<Unit>> {
	override operator fun invoke(): UTSPromise<Unit> {
		// The helper's promise is handed back as is; this wrapper adds no error handling of its
		// own.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onToggleLike_fn`(this.toggleLikeCore)
	}
}
