/*
 * Holds the search keyword, category id and sort option refs, and turns a page size into
 * ProductListParams by passing all four to a GenPagesSdkMallHome function.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class BuildProductListParamsFunction: (pageSize: Number) -> ProductListParams {
	private val activeSearchKeyword: Ref<String>
	private val cateId: Ref<Number>
	private val sortOption: Ref<String>
	
	constructor(activeSearchKeyword: Ref<String>, cateId: Ref<Number>, sortOption: Ref<String>): super() {
		this.activeSearchKeyword = activeSearchKeyword
		this.cateId = cateId
		this.sortOption = sortOption
	}
	
	/**
	 * The refs themselves are held, not their values, so a change made to any ref after
	 * construction reaches the next call.
	 */
	override fun invoke(pageSize: Number): ProductListParams {
		return GenPagesSdkMallHome.`setup$lambda$16$gen_buildProductListParams_fn`(activeSearchKeyword, cateId, sortOption, pageSize)
	}
}
