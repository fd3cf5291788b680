/*
 * A Function1 that takes a UTSJSONObject patch and passes it unchanged, together with the items
 * ref, to the static item-patch helper.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

internal class ItemPatchFunction(private val items: Ref<UTSArray<RecommendItem>>): Function1<UTSJSONObject, Unit> {
    override fun invoke(patch: UTSJSONObject) {
        return GenPagesSdkRecommendHealthFeed.`setup$lambda$22$gen_onItemPatch_fn`(this.items, patch)
    }
}
