/*
 * Holds one order's fields as an object that can be made reactive: orderId is required and marked
 * non-null for JSON, and every other field starts as null. The reactive behaviour comes from
 * OrderInputReactiveObject, which __v_create puts around this instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class OrderInput (
    @JsonNotNull open var orderId: Any,
    open var groupOrderId: Any? = null,
    open var status: Number? = null,
    open var paid: Number? = null,
    open var payPrice: Any? = null,
    open var totalPrice: Any? = null,
    open var totalNum: Number? = null,
    open var canRefund: Boolean? = null,
    open var canExchange: Boolean? = null,
    open var from: String? = null,
    open var fromPage: String? = null,
    open var phone: String? = null,
    open var merContactPhone: String? = null,
    open var orderProduct: UTSArray<OrderProductLine>? = null,
) : UTSReactiveObject() {
    /**
     * Wraps this very instance rather than a copy, so writes made through the returned wrapper
     * land on these fields.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return OrderInputReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
