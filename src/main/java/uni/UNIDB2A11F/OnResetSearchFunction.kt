/*
 * Holds the search query, active keyword, sort option, category id and page refs and a product
 * fetch function. It takes no arguments; each call passes all six to a GenPagesSdkMallHome
 * function and returns nothing.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnResetSearchFunction: () -> Unit {
	/**
	 * searchQuery and activeSearchKeyword are two separate refs, and both are passed to the
	 * target.
	 */
	private val searchQuery: Ref<String>
	private val activeSearchKeyword: Ref<String>
	private val sortOption: Ref<String>
	private val cateId: Ref<Number>
	private val page: Ref<Number>
	private val fetchProducts: KFunction<UTSPromise<Unit>>
	
	constructor(searchQuery: Ref<String>, activeSearchKeyword: Ref<String>, sortOption: Ref<String>, cateId: Ref<Number>, page: Ref<Number>, fetchProducts: KFunction<UTSPromise<Unit>>): super() {
		this.searchQuery = searchQuery
		this.activeSearchKeyword = activeSearchKeyword
		this.sortOption = sortOption
		this.cateId = cateId
		this.page = page
		this.fetchProducts = fetchProducts
	}
	
	/**
	 * The fetch function is passed on as a KFunction, and any promise it gives back is not awaited
	 * here.
	 */
	override fun invoke() {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onResetSearch_fn`(searchQuery, activeSearchKeyword, sortOption, cateId, page, fetchProducts)
	}
}
