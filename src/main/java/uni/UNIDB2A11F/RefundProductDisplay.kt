/*
 * Holds one product row as five non-null fields set by the constructor, and can produce a reactive
 * wrapper of itself. The suppression lets these open properties be assigned in the secondary
 * constructor instead of at declaration.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class RefundProductDisplay : UTSReactiveObject {
    @JsonNotNull
    open var image: String
    @JsonNotNull
    open var name: String
    @JsonNotNull
    open var sku: String
    @JsonNotNull
    open var price: String
    @JsonNotNull
    open var num: Number
    constructor(image: String, name: String, sku: String, price: String, num: Number): super() {
        this.image = image
        this.name = name
        this.sku = sku
        this.price = price
        this.num = num
    }
    /**
     * Passes this instance itself, with the given flags, to RefundProductDisplayReactiveObject.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return RefundProductDisplayReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
