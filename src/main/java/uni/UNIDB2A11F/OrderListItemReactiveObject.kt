/*
 * Wraps an OrderListItem in a proxy that sends every property read and write to the wrapped
 * instance held in __v_raw. Each getter passes the raw object, the property name, the current
 * value and the readonly and shallow flags to _tRG, then casts the result. Each setter first asks
 * __v_canSet, then writes the raw field and passes the old and new values to _tRS. Instances come
 * from OrderListItem.__v_create or from __v_clone.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class OrderListItemReactiveObject : OrderListItem, IUTSReactive<OrderListItem> {
	/**
	 * This is the wrapped instance; every overridden accessor below reads and writes this object
	 * rather than the fields inherited from OrderListItem.
	 */
	override var __v_raw: OrderListItem
	/**
	 * The readonly and shallow flags are passed to _tRG on each read; in this class __v_skip is
	 * only stored and handed on by __v_clone.
	 */
	override var __v_isReadonly: Boolean
	override var __v_isShallow: Boolean
	override var __v_skip: Boolean
	/**
	 * The superclass constructor requires every field, so raw's current values are passed in;
	 * because each property is overridden to go through __v_raw, the accessors here never read
	 * those copied fields.
	 */
	constructor(__v_raw: OrderListItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.orderId, __v_raw.groupOrderId, __v_raw.orderSn, __v_raw.status, __v_raw.paid, __v_raw.payPrice, __v_raw.totalPrice, __v_raw.merId, __v_raw.merName, __v_raw.merAvatar, __v_raw.merDisplayName, __v_raw.orderProduct, __v_raw.canRefund, __v_raw.canExchange, __v_raw.statusText, __v_raw.statusStyle, __v_raw.totalNum, __v_raw.canPay, __v_raw.canCancel, __v_raw.canConfirm, __v_raw.canDelete) {
		this.__v_raw = __v_raw
		this.__v_isReadonly = __v_isReadonly
		this.__v_isShallow = __v_isShallow
		this.__v_skip = __v_skip
	}
	/**
	 * The clone shares the same __v_raw rather than copying it, so a clone with other flags still
	 * sees writes made through the original proxy.
	 */
	override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderListItemReactiveObject {
		return OrderListItemReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
	}
	/**
	 * Every property below repeats this pattern, and its string key must match the property name,
	 * so renaming a property means renaming the key in both its getter and its setter.
	 */
	override var orderId: Any
		get() {
			// The cast uses Kotlin's as, so a value of another type coming back from _tRG throws
			// ClassCastException; nullable properties cast to a nullable type and let null
			// through.
			return _tRG(__v_raw, "orderId", __v_raw.orderId, __v_isReadonly, __v_isShallow) as Any
		}
		set(value) {
			// When __v_canSet refuses the key, the write is dropped silently: the raw field keeps
			// its value, _tRS is not called and no exception is raised.
			if (!__v_canSet("orderId")) {
				return
			}
			// The old value is read before the write so that _tRS receives both values; swapping
			// these two lines would pass the new value twice.
			val orderId = __v_raw.orderId
			__v_raw.orderId = value
			// The local variable shadows the property name, so orderId here is the old raw value,
			// not this proxy's getter.
			_tRS(__v_raw, "orderId", orderId, value)
		}
	override var groupOrderId: Any?
		get() {
			return _tRG(__v_raw, "groupOrderId", __v_raw.groupOrderId, __v_isReadonly, __v_isShallow) as Any?
		}
		set(value) {
			if (!__v_canSet("groupOrderId")) {
				return
			}
			val groupOrderId = __v_raw.groupOrderId
			__v_raw.groupOrderId = value
			_tRS(__v_raw, "groupOrderId", groupOrderId, value)
		}
	override var orderSn: String?
		get() {
			return _tRG(__v_raw, "orderSn", __v_raw.orderSn, __v_isReadonly, __v_isShallow) as String?
		}
		set(value) {
			if (!__v_canSet("orderSn")) {
				return
			}
			val orderSn = __v_raw.orderSn
			__v_raw.orderSn = value
			_tRS(__v_raw, "orderSn", orderSn, value)
		}
	override var status: Number
		get() {
			return _tRG(__v_raw, "status", __v_raw.status, __v_isReadonly, __v_isShallow) as Number
		}
		set(value) {
			if (!__v_canSet("status")) {
				return
			}
			val status = __v_raw.status
			__v_raw.status = value
			// For example, changing status from 1 to 2 leaves __v_raw.status at 2 and calls _tRS
			// with the key status, old value 1 and new value 2.
			_tRS(__v_raw, "status", status, value)
		}
	override var paid: Number
		get() {
			return _tRG(__v_raw, "paid", __v_raw.paid, __v_isReadonly, __v_isShallow) as Number
		}
		set(value) {
			if (!__v_canSet("paid")) {
				return
			}
			val paid = __v_raw.paid
			__v_raw.paid = value
			_tRS(__v_raw, "paid", paid, value)
		}
	override var payPrice: Any
		get() {
			// payPrice, like orderId, is typed as non-null Any, so the cast accepts any value
			// except null, and a null result would fail it.
			return _tRG(__v_raw, "payPrice", __v_raw.payPrice, __v_isReadonly, __v_isShallow) as Any
		}
		set(value) {
			if (!__v_canSet("payPrice")) {
				return
			}
			val payPrice = __v_raw.payPrice
			__v_raw.payPrice = value
			_tRS(__v_raw, "payPrice", payPrice, value)
		}
	override var totalPrice: Any?
		get() {
			return _tRG(__v_raw, "totalPrice", __v_raw.totalPrice, __v_isReadonly, __v_isShallow) as Any?
		}
		set(value) {
			if (!__v_canSet("totalPrice")) {
				return
			}
			val totalPrice = __v_raw.totalPrice
			__v_raw.totalPrice = value
			_tRS(__v_raw, "totalPrice", totalPrice, value)
		}
	override var merId: Any?
		get() {
			return _tRG(__v_raw, "merId", __v_raw.merId, __v_isReadonly, __v_isShallow) as Any?
		}
		set(value) {
			if (!__v_canSet("merId")) {
				return
			}
			val merId = __v_raw.merId
			__v_raw.merId = value
			_tRS(__v_raw, "merId", merId, value)
		}
	override var merName: String?
		get() {
			return _tRG(__v_raw, "merName", __v_raw.merName, __v_isReadonly, __v_isShallow) as String?
		}
		set(value) {
			if (!__v_canSet("merName")) {
				return
			}
			val merName = __v_raw.merName
			__v_raw.merName = value
			_tRS(__v_raw, "merName", merName, value)
		}
	override var merAvatar: String?
		get() {
			return _tRG(__v_raw, "merAvatar", __v_raw.merAvatar, __v_isReadonly, __v_isShallow) as String?
		}
		set(value) {
			if (!__v_canSet("merAvatar")) {
				return
			}
			val merAvatar = __v_raw.merAvatar
			__v_raw.merAvatar = value
			_tRS(__v_raw, "merAvatar", merAvatar, value)
		}
	override var merDisplayName: String?
		get() {
			return _tRG(__v_raw, "merDisplayName", __v_raw.merDisplayName, __v_isReadonly, __v_isShallow) as String?
		}
		set(value) {
			if (!__v_canSet("merDisplayName")) {
				return
			}
			val merDisplayName = __v_raw.merDisplayName
			__v_raw.merDisplayName = value
			_tRS(__v_raw, "merDisplayName", merDisplayName, value)
		}
	override var orderProduct: UTSArray<OrderProductLine>
		get() {
			// Only replacing the whole array goes through the setter and _tRS; calls that change
			// elements of the returned array do not pass through this class.
			return _tRG(__v_raw, "orderProduct", __v_raw.orderProduct, __v_isReadonly, __v_isShallow) as UTSArray<OrderProductLine>
		}
		set(value) {
			if (!__v_canSet("orderProduct")) {
				return
			}
			val orderProduct = __v_raw.orderProduct
			__v_raw.orderProduct = value
			_tRS(__v_raw, "orderProduct", orderProduct, value)
		}
	override var canRefund: Boolean?
		get() {
			// canRefund and canExchange are nullable, unlike the four can* flags further down,
			// which are non-null and default to false in OrderListItem.
			return _tRG(__v_raw, "canRefund", __v_raw.canRefund, __v_isReadonly, __v_isShallow) as Boolean?
		}
		set(value) {
			if (!__v_canSet("canRefund")) {
				return
			}
			val canRefund = __v_raw.canRefund
			__v_raw.canRefund = value
			_tRS(__v_raw, "canRefund", canRefund, value)
		}
	override var canExchange: Boolean?
		get() {
			return _tRG(__v_raw, "canExchange", __v_raw.canExchange, __v_isReadonly, __v_isShallow) as Boolean?
		}
		set(value) {
			if (!__v_canSet("canExchange")) {
				return
			}
			val canExchange = __v_raw.canExchange
			__v_raw.canExchange = value
			_tRS(__v_raw, "canExchange", canExchange, value)
		}
	override var statusText: String
		get() {
			return _tRG(__v_raw, "statusText", __v_raw.statusText, __v_isReadonly, __v_isShallow) as String
		}
		set(value) {
			if (!__v_canSet("statusText")) {
				return
			}
			val statusText = __v_raw.statusText
			__v_raw.statusText = value
			_tRS(__v_raw, "statusText", statusText, value)
		}
	override var statusStyle: String
		get() {
			return _tRG(__v_raw, "statusStyle", __v_raw.statusStyle, __v_isReadonly, __v_isShallow) as String
		}
		set(value) {
			if (!__v_canSet("statusStyle")) {
				return
			}
			val statusStyle = __v_raw.statusStyle
			__v_raw.statusStyle = value
			_tRS(__v_raw, "statusStyle", statusStyle, value)
		}
	override var totalNum: Number
		get() {
			return _tRG(__v_raw, "totalNum", __v_raw.totalNum, __v_isReadonly, __v_isShallow) as Number
		}
		set(value) {
			if (!__v_canSet("totalNum")) {
				return
			}
			val totalNum = __v_raw.totalNum
			__v_raw.totalNum = value
			_tRS(__v_raw, "totalNum", totalNum, value)
		}
	override var canPay: Boolean
		get() {
			// canPay through canDelete cast to a non-null Boolean, so a null coming back from _tRG
			// would fail the cast here.
			return _tRG(__v_raw, "canPay", __v_raw.canPay, __v_isReadonly, __v_isShallow) as Boolean
		}
		set(value) {
			if (!__v_canSet("canPay")) {
				return
			}
			val canPay = __v_raw.canPay
			__v_raw.canPay = value
			_tRS(__v_raw, "canPay", canPay, value)
		}
	override var canCancel: Boolean
		get() {
			return _tRG(__v_raw, "canCancel", __v_raw.canCancel, __v_isReadonly, __v_isShallow) as Boolean
		}
		set(value) {
			if (!__v_canSet("canCancel")) {
				return
			}
			val canCancel = __v_raw.canCancel
			__v_raw.canCancel = value
			_tRS(__v_raw, "canCancel", canCancel, value)
		}
	override var canConfirm: Boolean
		get() {
			return _tRG(__v_raw, "canConfirm", __v_raw.canConfirm, __v_isReadonly, __v_isShallow) as Boolean
		}
		set(value) {
			if (!__v_canSet("canConfirm")) {
				return
			}
			val canConfirm = __v_raw.canConfirm
			__v_raw.canConfirm = value
			_tRS(__v_raw, "canConfirm", canConfirm, value)
		}
	override var canDelete: Boolean
		get() {
			return _tRG(__v_raw, "canDelete", __v_raw.canDelete, __v_isReadonly, __v_isShallow) as Boolean
		}
		set(value) {
			if (!__v_canSet("canDelete")) {
				return
			}
			val canDelete = __v_raw.canDelete
			__v_raw.canDelete = value
			// _tRS receives the raw object, not this proxy, in the same way that _tRG does in each
			// getter.
			_tRS(__v_raw, "canDelete", canDelete, value)
		}
}
