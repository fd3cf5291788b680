/*
 * Holds the categories ref and a default category array, and on each call passes both to a
 * GenPagesSdkMallHome function and returns its promise to the caller.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class FetchCategoriesFunction: () -> UTSPromise<Unit> {
	private val categories: Ref<UTSArray<Category>>
	/**
	 * Not wrapped in a Ref; the constructor sets this array once and every call passes that same
	 * array.
	 */
	private val defaultCategories: UTSArray<Category>
	
	constructor(categories: Ref<UTSArray<Category>>, defaultCategories: UTSArray<Category>): super() {
		this.categories = categories
		this.defaultCategories = defaultCategories
	}
	
	override fun invoke(): UTSPromise<Unit> {
		return GenPagesSdkMallHome.`setup$lambda$16$gen_fetchCategories_fn`(categories, defaultCategories)
	}
}
