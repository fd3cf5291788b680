/*
 * Describes a recommendation category with an id of any type, a required name and an optional
 * image. As a reactive object, its __v_create supplies the RecommendCategoryReactiveObject wrapper
 * that the reactive runtime uses for it.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class RecommendCategory : UTSReactiveObject {
    constructor(categoryId: Any, cateName: String, cateImage: String? = null): super() {
        this.categoryId = categoryId
        this.cateName = cateName
        this.cateImage = cateImage
    }
    @JsonNotNull
    open var categoryId: Any
    @JsonNotNull
    open var cateName: String
    open var cateImage: String? = null

    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return RecommendCategoryReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
