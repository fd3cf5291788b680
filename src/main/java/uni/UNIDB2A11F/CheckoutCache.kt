/*
 * Holds checkout data: required product, quantity, attribute unique string and sku, plus an
 * optional address and an untyped cart id.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CheckoutCache (
    @JsonNotNull
    open var product: Product,
    @JsonNotNull
    open var quantity: Number,
    @JsonNotNull
    open var productAttrUnique: String,
    @JsonNotNull
    open var sku: String,
    open var addressInfo: Address? = null,
    open var cartId: Any? = null
) : UTSObject()
