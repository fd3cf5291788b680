/*
 * Packs the component props, the computed articleNavNextDisabled flag and the
 * ComponentInternalInstance into a zero-argument callable. Each invoke forwards all three to a
 * static helper on GenComponentsRecommendRecommendFeedItem; the flag travels as a ComputedRef, so
 * its value is whatever it is when the helper reads it.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ComputedRef

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_onArticleSheetNext_fn
internal class OnArticleSheetNextFn (private val props: GenComponentsRecommendRecommendFeedItem, private val articleNavNextDisabled: ComputedRef<Boolean>, private val instance: ComponentInternalInstance) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onArticleSheetNext_fn", "setup\$lambda\$35\$gen_onArticleSheetNext_fn(Luni/UNIDB2A11F/GenComponentsRecommendRecommendFeedItem;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/ComponentInternalInstance;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// Keep the argument order in step with the signature string passed to
		// FunctionReferenceImpl, which describes this call for reflection.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onArticleSheetNext_fn`(this.props, this.articleNavNextDisabled, this.instance)
	}
}
