/*
 * Holds the loading-more, has-more, error and page refs and a product fetch function, and on each
 * call passes all five to a GenPagesSdkMallHome function without taking any arguments.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class OnLoadMoreFunction: () -> Unit {
	private val loadingMore: Ref<Boolean>
	private val hasMore: Ref<Boolean>
	private val isError: Ref<Boolean>
	private val page: Ref<Number>
	private val fetchProducts: KFunction<UTSPromise<Unit>>
	
	constructor(loadingMore: Ref<Boolean>, hasMore: Ref<Boolean>, isError: Ref<Boolean>, page: Ref<Number>, fetchProducts: KFunction<UTSPromise<Unit>>): super() {
		this.loadingMore = loadingMore
		this.hasMore = hasMore
		this.isError = isError
		this.page = page
		this.fetchProducts = fetchProducts
	}
	
	override fun invoke() {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onLoadMore_fn`(loadingMore, hasMore, isError, page, fetchProducts)
	}
}
