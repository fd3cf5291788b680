/*
 * Models one order row as a reactive object: fields marked @JsonNotNull are required, the four
 * non-null can* action flags default to false, and every other field defaults to null. __v_create
 * wraps this instance in an OrderListItemReactiveObject carrying the readonly, shallow and skip
 * flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class OrderListItem(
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
	open var merId: Any? = null,
	open var merName: String? = null,
	open var merAvatar: String? = null,
	open var merDisplayName: String? = null,
	@JsonNotNull
	open var orderProduct: UTSArray<OrderProductLine>,
	open var canRefund: Boolean? = null,
	open var canExchange: Boolean? = null,
	@JsonNotNull
	open var statusText: String,
	@JsonNotNull
	open var statusStyle: String,
	@JsonNotNull
	open var totalNum: Number,
	@JsonNotNull
	open var canPay: Boolean = false,
	@JsonNotNull
	open var canCancel: Boolean = false,
	@JsonNotNull
	open var canConfirm: Boolean = false,
	@JsonNotNull
	open var canDelete: Boolean = false
) : UTSReactiveObject() {
	/**
	 * The returned proxy keeps this exact object as __v_raw, so reads and writes made through the
	 * proxy land on this instance's fields.
	 */
	override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
		return OrderListItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip) as UTSReactiveObject
	}
}
