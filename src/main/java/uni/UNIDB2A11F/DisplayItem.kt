/*
 * Plain data for one displayed line item with image, name, sku, price and count. __v_create lets
 * the reactive layer wrap it in a DisplayItemReactiveObject that uses this same instance as its
 * raw store.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class DisplayItem (
    @JsonNotNull
    open var id: String,
    @JsonNotNull
    open var image: String,
    @JsonNotNull
    open var name: String,
    @JsonNotNull
    open var sku: String,
    @JsonNotNull
    open var price: Any,
    @JsonNotNull
    open var num: Number
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return DisplayItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
