/*
 * Holds the articleSheetVisible Ref<Boolean> and exposes it as a zero-argument callable; each
 * invoke hands that Ref to a static helper on GenComponentsRecommendRecommendFeedItem.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to setup's local gen_closeArticleSheet_fn
internal class CloseArticleSheetFn (private val articleSheetVisible: Ref<Boolean>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_closeArticleSheet_fn", "setup\$lambda\$35\$gen_closeArticleSheet_fn(Lio/dcloud/uniapp/vue/Ref;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// The Ref is captured once at construction, so every call acts on the same reactive state.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_closeArticleSheet_fn`(this.articleSheetVisible)
	}
}
