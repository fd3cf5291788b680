/*
 * Holds one order's data as a reactive object: identifiers, status and payment amounts, merchant,
 * buyer contact and address, delivery and timing fields, and its product lines. Requests to make
 * it reactive go to a wrapper built around the instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

/**
 * Only the five fields marked JsonNotNull lack defaults and must be supplied; every other field
 * defaults to null. Amounts and ids are typed Any, so callers must check the runtime type before
 * doing arithmetic.
 */
open class OrderDetail(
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
    @JsonNotNull
    open var orderProduct: UTSArray<OrderProductLine>,
    open var userAddress: String? = null,
    open var realName: String? = null,
    open var userPhone: String? = null,
    open var maskedPhone: String? = null,
    open var canRefund: Boolean? = null,
    open var canExchange: Boolean? = null,
    open var from: String? = null,
    open var fromPage: String? = null,
    open var phone: String? = null,
    open var merContactPhone: String? = null,
    open var deliveryId: String? = null,
    open var deliveryName: String? = null,
    open var payPostage: Any? = null,
    open var couponPrice: Any? = null,
    open var createTime: String? = null,
    open var payTime: String? = null,
    open var refundSwitch: Boolean? = null
) : UTSReactiveObject() {
    /**
     * Builds a fresh wrapper around this same instance on each call, passing the readonly, shallow
     * and skip flags through unchanged; this class keeps no wrapper of its own.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return OrderDetailReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
