/*
 * Holds the active keyword ref, the page ref and a product fetch function, and on each call passes
 * all three to a GenPagesSdkMallHome function without returning anything.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnClearSearchFunction: () -> Unit {
	private val activeSearchKeyword: Ref<String>
	private val page: Ref<Number>
	private val fetchProducts: KFunction<UTSPromise<Unit>>
	
	constructor(activeSearchKeyword: Ref<String>, page: Ref<Number>, fetchProducts: KFunction<UTSPromise<Unit>>): super() {
		this.activeSearchKeyword = activeSearchKeyword
		this.page = page
		this.fetchProducts = fetchProducts
	}
	
	override fun invoke() {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onClearSearch_fn`(activeSearchKeyword, page, fetchProducts)
	}
}
