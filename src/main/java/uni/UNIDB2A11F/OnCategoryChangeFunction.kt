/*
 * Holds the category id, sort option and page refs and a product fetch function. Each category
 * change event is passed, together with all four, to a GenPagesSdkMallHome function, and nothing
 * is returned.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnCategoryChangeFunction: (payload: CategoryChangePayload) -> Unit {
	private val cateId: Ref<Number>
	private val sortOption: Ref<String>
	private val page: Ref<Number>
	/**
	 * Passed through without being called here; it is typed as returning a promise, but this
	 * handler returns Unit and does not wait for it.
	 */
	private val fetchProducts: KFunction<UTSPromise<Unit>>
	
	constructor(cateId: Ref<Number>, sortOption: Ref<String>, page: Ref<Number>, fetchProducts: KFunction<UTSPromise<Unit>>): super() {
		this.cateId = cateId
		this.sortOption = sortOption
		this.page = page
		this.fetchProducts = fetchProducts
	}
	
	override fun invoke(payload: CategoryChangePayload) {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onCategoryChange_fn`(cateId, sortOption, page, fetchProducts, payload)
	}
}
