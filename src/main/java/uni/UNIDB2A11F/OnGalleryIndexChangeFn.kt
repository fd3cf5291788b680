/*
 * Turns the gallery's index-change event into a callable. Each call forwards the shared
 * currentSlide ref and the raw UTSJSONObject event, in that order, to
 * GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSJSONObject

internal class OnGalleryIndexChangeFn : (UTSJSONObject) -> Unit {
    private val currentSlide: Ref<Number>
    constructor(currentSlide: Ref<Number>) {
        this.currentSlide = currentSlide
    }
    override fun invoke(e: UTSJSONObject) {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onGalleryIndexChange_fn`(currentSlide, e)
    }
}
