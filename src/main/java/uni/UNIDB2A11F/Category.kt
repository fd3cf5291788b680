/*
 * Holds one store category with four required fields and, as a reactive object, hands out
 * CategoryReactiveObject wrappers over itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

/**
 * Represents a single product category within the store.
 */
open class Category (
    @JsonNotNull
    open var storeCategoryId: Number,
    @JsonNotNull
    open var cateName: String,
    @JsonNotNull
    open var pic: String,
    @JsonNotNull
    open var pid: Number
    ) : UTSReactiveObject() {
/**
 * The wrapper keeps this instance as its raw object, so writes through it change these fields.
 */
override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
		return CategoryReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
	}
}
