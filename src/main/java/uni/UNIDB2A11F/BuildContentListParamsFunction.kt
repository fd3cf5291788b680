/*
 * Wraps the list-parameter builder as a Function1 that turns a page number into ContentListParams
 * by passing it, after four captured values, to a static helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class BuildContentListParamsFunction(private val pageSize: Number, private val mode: Ref<String>, private val activeCategoryId: Ref<Any>, private val requestCommunityId: Ref<String>): Function1<Number, ContentListParams> {
    override fun invoke(page: Number): ContentListParams {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_buildContentListParams_fn`(this.pageSize, this.mode, this.activeCategoryId, this.requestCommunityId, page)
    }
}
