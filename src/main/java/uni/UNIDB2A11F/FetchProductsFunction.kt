/*
 * Holds the loading, loading-more, error, product list and has-more refs plus a params builder.
 * Each call passes these, along with the page number and load-more flag from the caller, to a
 * GenPagesSdkMallHome function and returns its promise. The same ref objects are reused on every
 * call, so the caller sees any writes made to them.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class FetchProductsFunction: (pageNum: Number, isLoadMore: Boolean) -> UTSPromise<Unit> {
	private val loadingMore: Ref<Boolean>
	private val loading: Ref<Boolean>
	private val isError: Ref<Boolean>
	private val products: Ref<UTSArray<Product>>
	private val hasMore: Ref<Boolean>
	/**
	 * Stored as a KFunction and passed on without being called here.
	 */
	private val buildProductListParams: KFunction<ProductListParams>
	
	constructor(loadingMore: Ref<Boolean>, loading: Ref<Boolean>, isError: Ref<Boolean>, products: Ref<UTSArray<Product>>, hasMore: Ref<Boolean>, buildProductListParams: KFunction<ProductListParams>): super() {
		this.loadingMore = loadingMore
		this.loading = loading
		this.isError = isError
		this.products = products
		this.hasMore = hasMore
		this.buildProductListParams = buildProductListParams
	}
	
	/**
	 * Only pageNum and isLoadMore differ between calls.
	 */
	override fun invoke(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
		return GenPagesSdkMallHome.`setup$lambda$16$gen_fetchProducts_fn`(loadingMore, loading, isError, products, hasMore, buildProductListParams, pageNum, isLoadMore)
	}
}
