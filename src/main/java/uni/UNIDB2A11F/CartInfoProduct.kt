package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

/**
 * product_id, mer_id, price and ot_price are Any?, so they may hold a number or a string and need
 * converting before comparison or arithmetic. store_name and storeName are separate fields, and
 * neither is filled from the other here.
 */
open class CartInfoProduct (
    /**
     * The unique identifier for the product (can be a number or a string).
     */
    open var product_id: Any? = null,
    /**
     * The ID of the merchant associated with the product.
     */
    open var mer_id: Any? = null,
    /**
     * The name of the product.
     */
    open var store_name: String? = null,
    /**
     * The name of the product.
     */
    open var storeName: String? = null,
    /**
     * Information about the product.
     */
    open var store_info: String? = null,
    /**
     * The URL for the main product image.
     */
    open var image: String? = null,
    /**
     * The current price of the product.
     */
    open var price: Any? = null,
    /**
     * The original price of the product.
     */
    open var ot_price: Any? = null,
    /**
     * The current stock level.
     */
    open var stock: Number? = null,
    /**
     * The unit of measurement for the product.
     */
    open var unit_name: String? = null,
    /**
     * A switch related to refunds.
     */
    open var refund_switch: Number? = null
) : UTSObject()
