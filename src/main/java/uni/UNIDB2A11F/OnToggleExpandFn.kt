/*
 * Zero-argument callable that forwards the computed isArticle flag, an openArticleSheet function
 * reference and the expanded Ref to a static helper. Passing openArticleSheet as a KFunction lets
 * the helper call it without this class knowing how the sheet opens.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KFunction

// Callable reference to setup's local gen_onToggleExpand_fn
internal class OnToggleExpandFn (private val isArticle: ComputedRef<Boolean>, private val openArticleSheet: KFunction<Unit>, private val expanded: Ref<Boolean>) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_onToggleExpand_fn", "setup\$lambda\$35\$gen_onToggleExpand_fn(Lio/dcloud/uniapp/vue/ComputedRef;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;)V", 0), Function0<Unit> {
	override operator fun invoke(): Unit {
		// All three references are fixed at construction; only their reactive contents change
		// between calls.
		return GenComponentsRecommendRecommendFeedItem.`setup$lambda$35$gen_onToggleExpand_fn`(this.isArticle, this.openArticleSheet, this.expanded)
	}
}
