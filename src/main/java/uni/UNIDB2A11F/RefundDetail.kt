/*
 * Holds one refund order: identifiers, status, amounts, merchant contact and return details, and
 * the refunded products. Every field is optional and defaults to null. Ids, status and prices are
 * typed Any?, so they accept a value of any type. __v_create lets the reactive system wrap the
 * record.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.UTSArray

open class RefundDetail(
open var refundOrderId: Any? = null,
open var refundOrderSn: String? = null,
open var orderId: Any? = null,
open var status: Any? = null,
open var refundMessage: String? = null,
open var mark: String? = null,
open var merMark: String? = null,
open var failMessage: String? = null,
open var createTime: String? = null,
open var refundPrice: Any? = null,
open var refundPostage: Any? = null,
open var merName: String? = null,
open var merAvatar: String? = null,
open var merContactPhone: String? = null,
open var phone: String? = null,
open var merDeliveryUser: String? = null,
open var merReturnUser: String? = null,
open var merDeliveryPhone: String? = null,
open var merReturnPhone: String? = null,
open var merDeliveryAddress: String? = null,
open var merReturnAddress: String? = null,
open var refundProduct: UTSArray<RefundProductItem>? = null,
open var afterSaleType: String? = null) : UTSReactiveObject() {
    /**
     * Each call builds a new RefundDetailReactiveObject around this instance rather than a copy,
     * forwarding the three flags unchanged.
     */
    open override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return RefundDetailReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
