/*
 * Holds one refunded order line with nullable fields for image, name, store, SKU, cart info,
 * prices, quantities and ids, all defaulting to null. The file-level suppression lets the open
 * properties be declared without initializers, since the constructor assigns each one. __v_create
 * overrides the UTSReactiveObject method and returns a RefundProductItemReactiveObject wrapping
 * this instance, passing along the readonly, shallow and skip flags.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject

open class RefundProductItem: UTSReactiveObject {
    open var productImage: String?
    open var image: String?
    open var productName: String?
    open var storeName: String?
    open var productSku: String?
    open var sku: String?
    open var cartInfo: String?
    open var refundPrice: Any?
    open var productPrice: Any?
    open var refundNum: Number?
    open var productNum: Number?
    open var orderProductId: Any?
    open var productId: Any?
    constructor(productImage: String? = null, image: String? = null, productName: String? = null, storeName: String? = null, productSku: String? = null, sku: String? = null, cartInfo: String? = null, refundPrice: Any? = null, productPrice: Any? = null, refundNum: Number? = null, productNum: Number? = null, orderProductId: Any? = null, productId: Any? = null): super() {
        this.productImage = productImage
        this.image = image
        this.productName = productName
        this.storeName = storeName
        this.productSku = productSku
        this.sku = sku
        this.cartInfo = cartInfo
        this.refundPrice = refundPrice
        this.productPrice = productPrice
        this.refundNum = refundNum
        this.productNum = productNum
        this.orderProductId = orderProductId
        this.productId = productId
    }
    /**
     * The wrapper keeps this instance as its __v_raw, so writes made through the wrapper land on
     * this object.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return RefundProductItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
