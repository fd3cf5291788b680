/*
 * Exposes a zero-argument callable returning UTSPromise<Unit> that forwards the localItem Ref and
 * an emitPatch function reference to a static helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to setup's local gen_onToggleCollect_fn
internal class OnToggleCollectFn (private val localItem: Ref<RecommendItem>, private val emitPatch: KFunction<Unit>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onToggleCollect_fn", "setup\$lambda\$35\$gen_onToggleCollect_fn(Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;)Lio/dcloud/uts/UTSPromise;", 0), Function0<UTSPromise<Unit>> {
	/**
	 * Returns the helper's promise unchanged, so any waiting or error handling is left to the
	 * caller chaining on it.
	 */
	override operator fun invoke(): UTSPromise<Unit> {
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onToggleCollect_fn`(this.localItem, this.emitPatch)
	}
}
