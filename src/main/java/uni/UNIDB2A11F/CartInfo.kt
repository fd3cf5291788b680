package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * Every field defaults to null, so any subset may be present. product and productInfo share the
 * CartInfoProduct type.
 */
open class CartInfo (
    /**
     * A nested object containing detailed information about the product.
     */
    open var product: CartInfoProduct? = null,
    /**
     * A second nested product object of the same type as product.
     */
    open var productInfo: CartInfoProduct? = null,
    /**
     * A nested object containing detailed information about the product's attributes and stock.
     */
    open var productAttr: CartInfoProductAttr? = null,
    open var reservation: UTSArray<UTSJSONObject>? = null,
    open var product_type: Number? = null
) : UTSObject()
