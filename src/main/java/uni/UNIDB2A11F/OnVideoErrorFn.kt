/*
 * Declared as an object because it captures nothing; the one shared instance forwards each invoke
 * to a parameterless static helper.
 */
package uni.UNIDB2A11F

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_onVideoError_fn
internal object OnVideoErrorFn : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onVideoError_fn", "setup\$lambda\$35\$gen_onVideoError_fn()V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onVideoError_fn`()
	}
}
