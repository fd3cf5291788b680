/*
 * Sends a RecommendItemPatch to a static helper together with the captured localItem Ref, the
 * component props and the ComponentInternalInstance. As a Function1 of arity 1, callers pass just
 * the patch while the other three stay bound from construction.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_emitPatch_fn
internal class EmitPatchFn (private val localItem: Ref<RecommendItem>, private val props: GenComponentsRecommendRecommendFeedItem, private val instance: ComponentInternalInstance) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "gen_emitPatch_fn", "setup\$lambda\$35\$gen_emitPatch_fn(Lio/dcloud/uniapp/vue/Ref;Luni/UNIDB2A11F/GenComponentsRecommendRecommendFeedItem;Lio/dcloud/uniapp/vue/ComponentInternalInstance;Luni/UNIDB2A11F/RecommendItemPatch;)V", 0), Function1<RecommendItemPatch, Unit> {
	override operator fun invoke(patch: RecommendItemPatch): Unit {
		// The signature string declared for this call ends in V, and invoke returns Unit, so
		// nothing comes back to the caller.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_emitPatch_fn`(this.localItem, this.props, this.instance, patch)
	}
}
