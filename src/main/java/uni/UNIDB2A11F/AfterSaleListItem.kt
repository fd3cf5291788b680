/*
 * Holds the data for one after-sale list entry. cardKey and afterSaleType must be given and are
 * marked @JsonNotNull, while every other field is nullable and starts as null. As a
 * UTSReactiveObject, it supplies __v_create, which wraps this instance in an
 * AfterSaleListItemReactiveObject with the requested flags. The file-level Suppress covers the two
 * required open properties, which have no initializer and are set only in the constructor.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class AfterSaleListItem : UTSReactiveObject {
    @JsonNotNull
    open var cardKey: String
    @JsonNotNull
    open var afterSaleType: String
    open var afterSaleTypeText: String? = null
    /**
     * status and the three id fields are typed Any?, so they take a value of any type, or null,
     * without conversion.
     */
    open var status: Any? = null
    open var statusText: String? = null
    open var statusStyle: String? = null
    open var merAvatar: String? = null
    open var merName: String? = null
    open var productImage: String? = null
    open var productName: String? = null
    open var refundOrderId: Any? = null
    open var exchangeId: Any? = null
    open var orderId: Any? = null
    open var refundPrice: String? = null
    open var refundMessage: String? = null
    open var num: Number? = null
    open var phone: String? = null
    /**
     * Only the first two parameters lack defaults, so callers passing later fields positionally
     * must keep this exact order.
     */
    constructor(cardKey: String, afterSaleType: String, afterSaleTypeText: String? = null, status: Any? = null, statusText: String? = null, statusStyle: String? = null, merAvatar: String? = null, merName: String? = null, productImage: String? = null, productName: String? = null, refundOrderId: Any? = null, exchangeId: Any? = null, orderId: Any? = null, refundPrice: String? = null, refundMessage: String? = null, num: Number? = null, phone: String? = null) : super() {
        this.cardKey = cardKey
        this.afterSaleType = afterSaleType
        this.afterSaleTypeText = afterSaleTypeText
        this.status = status
        this.statusText = statusText
        this.statusStyle = statusStyle
        this.merAvatar = merAvatar
        this.merName = merName
        this.productImage = productImage
        this.productName = productName
        this.refundOrderId = refundOrderId
        this.exchangeId = exchangeId
        this.orderId = orderId
        this.refundPrice = refundPrice
        this.refundMessage = refundMessage
        this.num = num
        this.phone = phone
    }
    /**
     * Each call makes a new wrapper around this same object and passes the three flags unchanged.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return AfterSaleListItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
