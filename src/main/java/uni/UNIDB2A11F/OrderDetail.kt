package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

class OrderDetail(
    @JsonNotNull
    var orderId: Any,
    var groupOrderId: Any? = null,
    var orderSn: String? = null,
    @JsonNotNull
    var status: Number,
    @JsonNotNull
    var paid: Number,
    @JsonNotNull
    var payPrice: Any,
    var totalPrice: Any? = null,
    var totalNum: Number? = null,
    var expireTime: String? = null,
    var merId: Any? = null,
    var merName: String? = null,
    var merAvatar: String? = null,
    @JsonNotNull
    var orderProduct: UTSArray<OrderProductLine>,
    var userAddress: String? = null,
    var realName: String? = null,
    var userPhone: String? = null,
    var maskedPhone: String? = null,
    var canRefund: Boolean? = null,
    var canExchange: Boolean? = null,
    var from: String? = null,
    var fromPage: String? = null,
    var phone: String? = null,
    var merContactPhone: String? = null,
    var deliveryId: String? = null,
    var deliveryName: String? = null,
    var payPostage: Any? = null,
    var couponPrice: Any? = null,
    var createTime: String? = null,
    var payTime: String? = null
) : UTSReactiveObject() {
    /**
     * Hands this instance and the readonly, shallow and skip flags, unchanged, to
     * OrderDetailReactiveObject.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return OrderDetailReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
