/*
 * Mirrors the next-article wrapper for the opposite direction: props, the computed
 * articleNavPrevDisabled flag and the ComponentInternalInstance are captured once and, on each
 * no-argument invoke, handed to a static helper on GenComponentsRecommendRecommendFeedItem.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ComputedRef

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_onArticleSheetPrev_fn
internal class OnArticleSheetPrevFn (private val props: GenComponentsRecommendRecommendFeedItem, private val articleNavPrevDisabled: ComputedRef<Boolean>, private val instance: ComponentInternalInstance) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onArticleSheetPrev_fn", "setup\$lambda\$35\$gen_onArticleSheetPrev_fn(Luni/UNIDB2A11F/GenComponentsRecommendRecommendFeedItem;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/ComponentInternalInstance;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// Only the flag name differs from OnArticleSheetNextFn; props and instance are passed in
		// the same positions, matching the declared signature string.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onArticleSheetPrev_fn`(this.props, this.articleNavPrevDisabled, this.instance)
	}
}
