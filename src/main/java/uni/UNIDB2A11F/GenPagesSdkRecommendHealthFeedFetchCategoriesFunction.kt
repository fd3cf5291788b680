/*
 * Wraps category loading as a Function0 that returns a UTSPromise and passes the categories, mode
 * and active-category refs to a static helper; defaultCategories is a plain array, so every call
 * gets the same instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class GenPagesSdkRecommendHealthFeedFetchCategoriesFunction(private val categories: Ref<UTSArray<RecommendCategory>>, private val mode: Ref<String>, private val activeCategoryId: Ref<Any>, private val defaultCategories: UTSArray<RecommendCategory>): Function0<UTSPromise<Unit>> {
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_fetchCategories_fn`(this.categories, this.mode, this.activeCategoryId, this.defaultCategories)
    }
}
