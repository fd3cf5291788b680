package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

/**
 * value_id, product_id and price are Any?, so they may hold a number or a string. All fields
 * default to null, so an empty instance is valid.
 */
open class CartInfoProductAttr (
    /**
     * The ID for the specific product attribute combination.
     */
    open var value_id: Any? = null,
    /**
     * The ID of the parent product.
     */
    open var product_id: Any? = null,
    /**
     * A text description of the attribute.
     */
    open var detail: String? = null,
    /**
     * The specific SKU for this product variant.
     */
    open var sku: String? = null,
    /**
     * The specific image for this product variant.
     */
    open var image: String? = null,
    /**
     * The specific price for this product variant.
     */
    open var price: Any? = null,
    /**
     * The specific stock level for this product variant.
     */
    open var stock: Number? = null,
    /**
     * A unique identifier for the product attribute combination.
     */
    open var unique: String? = null
) : UTSObject()
