/*
 * Wraps an OrderInput so that every field read and write goes through reactive hooks. Each getter
 * passes the raw object, the field name, the raw value and the readonly and shallow flags to _tRG
 * and returns whatever it gives back. Each setter first asks __v_canSet, then captures the old raw
 * value, stores the new one and reports both to _tRS. The raw object is the shared state, and
 * clones wrap that same raw instance. Each setter must keep the order check, capture, store,
 * report.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

/**
 * Subclasses OrderInput so a wrapper can be passed wherever an OrderInput is expected, while its
 * overridden properties redirect to __v_raw.
 */
class OrderInputReactiveObject : OrderInput, IUTSReactive<OrderInput> {
    /**
     * The wrapped object that every accessor reads and writes; the values handed to the superclass
     * constructor are not what the getters return.
     */
    override var __v_raw: OrderInput

    /**
     * Passed to _tRG on every read; the wrapper itself never branches on this flag.
     */
    override var __v_isReadonly: Boolean

    /**
     * Passed to _tRG on every read alongside the readonly flag.
     */
    override var __v_isShallow: Boolean

    /**
     * Kept only so that __v_clone can carry the flags forward; no accessor here reads it.
     */
    override var __v_skip: Boolean

    /**
     * Copies every raw field into the superclass constructor only because OrderInput requires
     * them; __v_raw is assigned after super returns.
     */
    constructor(__v_raw: OrderInput, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.orderId, __v_raw.groupOrderId, __v_raw.status, __v_raw.paid, __v_raw.payPrice, __v_raw.totalPrice, __v_raw.totalNum, __v_raw.canRefund, __v_raw.canExchange, __v_raw.from, __v_raw.fromPage, __v_raw.phone, __v_raw.merContactPhone, __v_raw.orderProduct) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }

    /**
     * Builds a new wrapper around the same __v_raw with the given flags, so a readonly clone and a
     * writable one share state, and a write through one is seen by the other.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderInputReactiveObject {
        return OrderInputReactiveObject(
            __v_raw,
            __v_isReadonly,
            __v_isShallow,
            __v_skip
        )
    }

    /**
     * orderId is the only non-null property, so the setter never receives null here.
     */
    override var orderId: Any
        get() = _tRG(__v_raw, "orderId", __v_raw.orderId as Any, __v_isReadonly, __v_isShallow)
        set(orderId) {
            // When __v_canSet refuses the key, the write is dropped without any error: the raw
            // object keeps its value and _tRS is not called.
            if (!__v_canSet("orderId")) return
            // Read before the store, otherwise the old and new values passed to _tRS would be the
            // same.
            val oldValue = __v_raw.orderId as Any
            val newValue = orderId
            // Stored before _tRS runs, so by then the raw object already holds the new value.
            __v_raw.orderId = newValue
            // _tRS gets the raw object, not the wrapper, together with the field name and both
            // values.
            _tRS(__v_raw, "orderId", oldValue, newValue)
        }

    override var groupOrderId: Any?
        get() = _tRG(__v_raw, "groupOrderId", __v_raw.groupOrderId as Any?, __v_isReadonly, __v_isShallow)
        set(groupOrderId) {
            if (!__v_canSet("groupOrderId")) return
            val oldValue = __v_raw.groupOrderId as Any?
            val newValue = groupOrderId
            __v_raw.groupOrderId = newValue
            _tRS(__v_raw, "groupOrderId", oldValue, newValue)
        }

    /**
     * Example: if status is 1 and the caller sets 2 and __v_canSet allows it, raw.status becomes 2
     * and then _tRS is called with "status", 1, 2.
     */
    override var status: Number?
        get() = _tRG(__v_raw, "status", __v_raw.status as Number?, __v_isReadonly, __v_isShallow)
        set(status) {
            if (!__v_canSet("status")) return
            val oldValue = __v_raw.status as Number?
            val newValue = status
            __v_raw.status = newValue
            _tRS(__v_raw, "status", oldValue, newValue)
        }

    override var paid: Number?
        get() = _tRG(__v_raw, "paid", __v_raw.paid as Number?, __v_isReadonly, __v_isShallow)
        set(paid) {
            // The same check, capture, store, report sequence as orderId, with null allowed as
            // both the old and the new value.
            if (!__v_canSet("paid")) return
            val oldValue = __v_raw.paid as Number?
            val newValue = paid
            __v_raw.paid = newValue
            _tRS(__v_raw, "paid", oldValue, newValue)
        }

    override var payPrice: Any?
        get() = _tRG(__v_raw, "payPrice", __v_raw.payPrice as Any?, __v_isReadonly, __v_isShallow)
        set(payPrice) {
            if (!__v_canSet("payPrice")) return
            val oldValue = __v_raw.payPrice as Any?
            val newValue = payPrice
            __v_raw.payPrice = newValue
            _tRS(__v_raw, "payPrice", oldValue, newValue)
        }

    override var totalPrice: Any?
        get() = _tRG(__v_raw, "totalPrice", __v_raw.totalPrice as Any?, __v_isReadonly, __v_isShallow)
        set(totalPrice) {
            if (!__v_canSet("totalPrice")) return
            val oldValue = __v_raw.totalPrice as Any?
            val newValue = totalPrice
            __v_raw.totalPrice = newValue
            _tRS(__v_raw, "totalPrice", oldValue, newValue)
        }

    override var totalNum: Number?
        get() = _tRG(__v_raw, "totalNum", __v_raw.totalNum as Number?, __v_isReadonly, __v_isShallow)
        set(totalNum) {
            if (!__v_canSet("totalNum")) return
            val oldValue = __v_raw.totalNum as Number?
            val newValue = totalNum
            __v_raw.totalNum = newValue
            _tRS(__v_raw, "totalNum", oldValue, newValue)
        }

    /**
     * A null canRefund passes through the getter and setter unchanged, with no default of false
     * applied.
     */
    override var canRefund: Boolean?
        get() = _tRG(__v_raw, "canRefund", __v_raw.canRefund as Boolean?, __v_isReadonly, __v_isShallow)
        set(canRefund) {
            if (!__v_canSet("canRefund")) return
            val oldValue = __v_raw.canRefund as Boolean?
            val newValue = canRefund
            __v_raw.canRefund = newValue
            _tRS(__v_raw, "canRefund", oldValue, newValue)
        }

    override var canExchange: Boolean?
        get() = _tRG(__v_raw, "canExchange", __v_raw.canExchange as Boolean?, __v_isReadonly, __v_isShallow)
        set(canExchange) {
            if (!__v_canSet("canExchange")) return
            val oldValue = __v_raw.canExchange as Boolean?
            val newValue = canExchange
            __v_raw.canExchange = newValue
            _tRS(__v_raw, "canExchange", oldValue, newValue)
        }

    /**
     * The key string must match the property name exactly, since it is the only way _tRG and _tRS
     * learn which field is involved.
     */
    override var from: String?
        get() = _tRG(__v_raw, "from", __v_raw.from as String?, __v_isReadonly, __v_isShallow)
        set(from) {
            if (!__v_canSet("from")) return
            val oldValue = __v_raw.from as String?
            val newValue = from
            __v_raw.from = newValue
            _tRS(__v_raw, "from", oldValue, newValue)
        }

    override var fromPage: String?
        get() = _tRG(__v_raw, "fromPage", __v_raw.fromPage as String?, __v_isReadonly, __v_isShallow)
        set(fromPage) {
            if (!__v_canSet("fromPage")) return
            val oldValue = __v_raw.fromPage as String?
            val newValue = fromPage
            __v_raw.fromPage = newValue
            _tRS(__v_raw, "fromPage", oldValue, newValue)
        }

    /**
     * Setting phone to null still goes through __v_canSet and _tRS like any other value.
     */
    override var phone: String?
        get() = _tRG(__v_raw, "phone", __v_raw.phone as String?, __v_isReadonly, __v_isShallow)
        set(phone) {
            if (!__v_canSet("phone")) return
            val oldValue = __v_raw.phone as String?
            val newValue = phone
            __v_raw.phone = newValue
            _tRS(__v_raw, "phone", oldValue, newValue)
        }

    override var merContactPhone: String?
        get() = _tRG(__v_raw, "merContactPhone", __v_raw.merContactPhone as String?, __v_isReadonly, __v_isShallow)
        set(merContactPhone) {
            if (!__v_canSet("merContactPhone")) return
            val oldValue = __v_raw.merContactPhone as String?
            val newValue = merContactPhone
            __v_raw.merContactPhone = newValue
            _tRS(__v_raw, "merContactPhone", oldValue, newValue)
        }

    /**
     * The getter returns whatever _tRG yields for the array; this wrapper itself does not wrap or
     * copy the array.
     */
    override var orderProduct: UTSArray<OrderProductLine>?
        get() = _tRG(__v_raw, "orderProduct", __v_raw.orderProduct as UTSArray<OrderProductLine>?, __v_isReadonly, __v_isShallow)
        set(orderProduct) {
            if (!__v_canSet("orderProduct")) return
            // The previous array reference is captured, so replacing the whole array reports the
            // old and new references to _tRS.
            val oldValue = __v_raw.orderProduct as UTSArray<OrderProductLine>?
            val newValue = orderProduct
            __v_raw.orderProduct = newValue
            _tRS(__v_raw, "orderProduct", oldValue, newValue)
        }
}
