/*
 * Describes one order. orderId, status, paid and payPrice are required and marked @JsonNotNull;
 * every other field is nullable and defaults to null. Ids, prices, postage and coupon amounts are
 * typed Any, so readers must handle whichever numeric or string form is stored. Line items sit in
 * orderProduct as OrderProductLine entries, and null there is distinct from an empty array.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class Order(
    @JsonNotNull
    open var orderId: Any,
    open var groupOrderId: Any? = null,
    open var orderSn: String? = null,
    @JsonNotNull
    open var status: Number,
    @JsonNotNull
    open var paid: Number,
    @JsonNotNull
    open var payPrice: Any,
    open var totalPrice: Any? = null,
    open var totalNum: Number? = null,
    open var expireTime: String? = null,
    open var merId: Any? = null,
    open var merName: String? = null,
    open var merAvatar: String? = null,
    open var merContactPhone: String? = null,
    open var orderProduct: UTSArray<OrderProductLine>? = null,
    open var userAddress: String? = null,
    open var realName: String? = null,
    open var userPhone: String? = null,
    open var canRefund: Boolean? = null,
    open var canExchange: Boolean? = null,
    open var from: String? = null,
    open var fromPage: String? = null,
    open var phone: String? = null,
    open var deliveryId: String? = null,
    open var deliveryName: String? = null,
    open var payPostage: Any? = null,
    open var couponPrice: Any? = null,
    open var createTime: String? = null,
    open var payTime: String? = null
) : UTSObject()
