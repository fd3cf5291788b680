/*
 * Holds a status tab's key, label and numeric count as a reactive-capable object; __v_create wraps
 * this same instance in an OrderStatusTabReactiveObject carrying the requested read-only, shallow
 * and skip flags.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class OrderStatusTab : UTSReactiveObject {
    @JsonNotNull
    open var key: String
    @JsonNotNull
    open var label: String
    @JsonNotNull
    open var count: Number
    constructor(key: String, label: String, count: Number) : super() {
        this.key = key
        this.label = label
        this.count = count
    }
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return OrderStatusTabReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
