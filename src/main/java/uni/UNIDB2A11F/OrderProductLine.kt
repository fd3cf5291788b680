/*
 * Holds one order product row with every field nullable, so a partly filled record can still map
 * onto it; reactivity comes from UTSReactiveObject via __v_create.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject

/**
 * 订单商品行展示（与当前 UI 模型对齐）
 */
open class OrderProductLine(
    open var orderProductId: Any? = null,
    open var orderId: Any? = null,
    open var uid: Any? = null,
    open var cartId: Any? = null,
    open var productId: Any? = null,
    open var productSku: String? = null,
    open var productPrice: Any? = null,
    open var productNum: Number? = null,
    open var totalPrice: Any? = null,
    open var cartInfo: String? = null,
    open var isRefund: Number? = null,
    open var isExchange: Number? = null,
    open var exchangeId: Any? = null,
    open var refundSwitch: Number? = null,
    open var productType: Number? = null,
    open var type: String? = null,
    open var productName: String? = null,
    open var storeName: String? = null,
    open var productImage: String? = null,
    open var image: String? = null,
    open var skuText: String? = null,
    open var displayName: String? = null,
    open var lineKey: String? = null
) : UTSReactiveObject() {
    /**
     * Overrides the UTSReactiveObject factory so that reactive wrappers of this row use the
     * OrderProductLine-specific wrapper type.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        // Each call builds a new wrapper around this same instance and passes the readonly,
        // shallow and skip flags through unchanged.
        return OrderProductLineReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
