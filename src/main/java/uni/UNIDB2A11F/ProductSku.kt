/*
 * Holds SKU data: unique, sku, price and stock are marked JsonNotNull, and image is optional.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class ProductSku (
    @JsonNotNull
    open var unique: String,
    @JsonNotNull
    open var sku: String,
    @JsonNotNull
    open var price: Any,
    @JsonNotNull
    open var stock: Number,
    open var image: String? = null
) : UTSReactiveObject() {
    /**
     * Builds a new wrapper around this object on every call; nothing is cached.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return ProductSkuReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
