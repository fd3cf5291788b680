/*
 * Wraps a RefundDetail in a reactive view that routes every property read and write to the wrapped
 * __v_raw object instead of to this instance's own state. Reads go through _tRG with the readonly
 * and shallow flags. Writes first ask __v_canSet, then store the value on __v_raw, then pass the
 * key and the old and new values to _tRS. The flags are fixed at construction, and __v_clone
 * builds another wrapper around the same raw object, so writes through any clone land on one
 * shared RefundDetail.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

/**
 * Is both a RefundDetail, so it can stand wherever one is expected, and an IUTSReactive over
 * RefundDetail. Each of the 23 overridden properties below follows one get/set pattern that
 * differs only in its key and type.
 */
class RefundDetailReactiveObject : RefundDetail, IUTSReactive<RefundDetail> {
    /**
     * The wrapped object that holds the real values. Every getter reads it and every setter writes
     * it, so a value changed directly on this object also shows on the next read through the
     * wrapper.
     */
    override var __v_raw: RefundDetail
    /**
     * The readonly and shallow flags go unchanged into every _tRG call. The setters do not read
     * __v_isReadonly here and leave the decision to write to __v_canSet.
     */
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    /**
     * Only stored here and handed on by __v_clone; no getter or setter in this class reads it.
     */
    override var __v_skip: Boolean
    /**
     * Passes every field of __v_raw positionally to the RefundDetail constructor, so adding or
     * reordering a RefundDetail parameter means updating this argument list. The flags are
     * assigned only after the superclass call returns.
     */
    constructor(__v_raw: RefundDetail, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.refundOrderId, __v_raw.refundOrderSn, __v_raw.orderId, __v_raw.status, __v_raw.refundMessage, __v_raw.mark, __v_raw.merMark, __v_raw.failMessage, __v_raw.createTime, __v_raw.refundPrice, __v_raw.refundPostage, __v_raw.merName, __v_raw.merAvatar, __v_raw.merContactPhone, __v_raw.phone, __v_raw.merDeliveryUser, __v_raw.merReturnUser, __v_raw.merDeliveryPhone, __v_raw.merReturnPhone, __v_raw.merDeliveryAddress, __v_raw.merReturnAddress, __v_raw.refundProduct, __v_raw.afterSaleType) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Builds a new wrapper around the same __v_raw with the given flags and copies no data, so a
     * readonly clone and the writable original read and write one shared RefundDetail.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RefundDetailReactiveObject {
        return RefundDetailReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var refundOrderId: Any?
        get() {
            // Passes the key, the raw value just read and both flags to _tRG, and returns its
            // result as is. The key literal must match the property name, so renaming a property
            // means changing its key strings in both the getter and the setter.
            return _tRG(this.__v_raw, "refundOrderId", this.__v_raw.refundOrderId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // If __v_canSet refuses the key, the setter returns with __v_raw untouched and _tRS
            // uncalled, so the assignment is silently dropped.
            if (!__v_canSet("refundOrderId")) {
                return
            }
            // The old value must be read before the assignment on the next line; otherwise _tRS
            // would receive the new value in both positions.
            val old_refundOrderId = this.__v_raw.refundOrderId
            this.__v_raw.refundOrderId = value
            // Called only after __v_raw already holds the new value, with the raw object, the key,
            // then the old and new values in that order.
            _tRS(this.__v_raw, "refundOrderId", old_refundOrderId, value)
        }
    override var refundOrderSn: String?
        get() {
            return _tRG(this.__v_raw, "refundOrderSn", this.__v_raw.refundOrderSn, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundOrderSn")) {
                return
            }
            val old_refundOrderSn = this.__v_raw.refundOrderSn
            this.__v_raw.refundOrderSn = value
            _tRS(this.__v_raw, "refundOrderSn", old_refundOrderSn, value)
        }
    /**
     * Like refundOrderId, status, refundPrice and refundPostage, this property is typed Any? and
     * passes through without conversion, so callers get whatever type was stored on __v_raw.
     */
    override var orderId: Any?
        get() {
            return _tRG(this.__v_raw, "orderId", this.__v_raw.orderId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("orderId")) {
                return
            }
            val old_orderId = this.__v_raw.orderId
            this.__v_raw.orderId = value
            _tRS(this.__v_raw, "orderId", old_orderId, value)
        }
    override var status: Any?
        get() {
            return _tRG(this.__v_raw, "status", this.__v_raw.status, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("status")) {
                return
            }
            val old_status = this.__v_raw.status
            this.__v_raw.status = value
            _tRS(this.__v_raw, "status", old_status, value)
        }
    override var refundMessage: String?
        get() {
            return _tRG(this.__v_raw, "refundMessage", this.__v_raw.refundMessage, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundMessage")) {
                return
            }
            val old_refundMessage = this.__v_raw.refundMessage
            this.__v_raw.refundMessage = value
            _tRS(this.__v_raw, "refundMessage", old_refundMessage, value)
        }
    override var mark: String?
        get() {
            return _tRG(this.__v_raw, "mark", this.__v_raw.mark, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("mark")) {
                return
            }
            val old_mark = this.__v_raw.mark
            this.__v_raw.mark = value
            _tRS(this.__v_raw, "mark", old_mark, value)
        }
    override var merMark: String?
        get() {
            return _tRG(this.__v_raw, "merMark", this.__v_raw.merMark, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merMark")) {
                return
            }
            val old_merMark = this.__v_raw.merMark
            this.__v_raw.merMark = value
            _tRS(this.__v_raw, "merMark", old_merMark, value)
        }
    override var failMessage: String?
        get() {
            return _tRG(this.__v_raw, "failMessage", this.__v_raw.failMessage, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("failMessage")) {
                return
            }
            val old_failMessage = this.__v_raw.failMessage
            this.__v_raw.failMessage = value
            _tRS(this.__v_raw, "failMessage", old_failMessage, value)
        }
    override var createTime: String?
        get() {
            return _tRG(this.__v_raw, "createTime", this.__v_raw.createTime, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("createTime")) {
                return
            }
            val old_createTime = this.__v_raw.createTime
            this.__v_raw.createTime = value
            _tRS(this.__v_raw, "createTime", old_createTime, value)
        }
    override var refundPrice: Any?
        get() {
            return _tRG(this.__v_raw, "refundPrice", this.__v_raw.refundPrice, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundPrice")) {
                return
            }
            // If refundPrice is set from 10 to 12, old_refundPrice holds 10, __v_raw.refundPrice
            // becomes 12, and _tRS receives 10 and 12.
            val old_refundPrice = this.__v_raw.refundPrice
            this.__v_raw.refundPrice = value
            _tRS(this.__v_raw, "refundPrice", old_refundPrice, value)
        }
    override var refundPostage: Any?
        get() {
            return _tRG(this.__v_raw, "refundPostage", this.__v_raw.refundPostage, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundPostage")) {
                return
            }
            val old_refundPostage = this.__v_raw.refundPostage
            this.__v_raw.refundPostage = value
            _tRS(this.__v_raw, "refundPostage", old_refundPostage, value)
        }
    override var merName: String?
        get() {
            return _tRG(this.__v_raw, "merName", this.__v_raw.merName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merName")) {
                return
            }
            val old_merName = this.__v_raw.merName
            this.__v_raw.merName = value
            _tRS(this.__v_raw, "merName", old_merName, value)
        }
    override var merAvatar: String?
        get() {
            return _tRG(this.__v_raw, "merAvatar", this.__v_raw.merAvatar, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merAvatar")) {
                return
            }
            val old_merAvatar = this.__v_raw.merAvatar
            this.__v_raw.merAvatar = value
            _tRS(this.__v_raw, "merAvatar", old_merAvatar, value)
        }
    override var merContactPhone: String?
        get() {
            return _tRG(this.__v_raw, "merContactPhone", this.__v_raw.merContactPhone, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merContactPhone")) {
                return
            }
            val old_merContactPhone = this.__v_raw.merContactPhone
            this.__v_raw.merContactPhone = value
            _tRS(this.__v_raw, "merContactPhone", old_merContactPhone, value)
        }
    override var phone: String?
        get() {
            return _tRG(this.__v_raw, "phone", this.__v_raw.phone, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("phone")) {
                return
            }
            val old_phone = this.__v_raw.phone
            this.__v_raw.phone = value
            _tRS(this.__v_raw, "phone", old_phone, value)
        }
    override var merDeliveryUser: String?
        get() {
            return _tRG(this.__v_raw, "merDeliveryUser", this.__v_raw.merDeliveryUser, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merDeliveryUser")) {
                return
            }
            val old_merDeliveryUser = this.__v_raw.merDeliveryUser
            this.__v_raw.merDeliveryUser = value
            _tRS(this.__v_raw, "merDeliveryUser", old_merDeliveryUser, value)
        }
    override var merReturnUser: String?
        get() {
            return _tRG(this.__v_raw, "merReturnUser", this.__v_raw.merReturnUser, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merReturnUser")) {
                return
            }
            val old_merReturnUser = this.__v_raw.merReturnUser
            this.__v_raw.merReturnUser = value
            _tRS(this.__v_raw, "merReturnUser", old_merReturnUser, value)
        }
    override var merDeliveryPhone: String?
        get() {
            return _tRG(this.__v_raw, "merDeliveryPhone", this.__v_raw.merDeliveryPhone, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merDeliveryPhone")) {
                return
            }
            val old_merDeliveryPhone = this.__v_raw.merDeliveryPhone
            this.__v_raw.merDeliveryPhone = value
            _tRS(this.__v_raw, "merDeliveryPhone", old_merDeliveryPhone, value)
        }
    override var merReturnPhone: String?
        get() {
            return _tRG(this.__v_raw, "merReturnPhone", this.__v_raw.merReturnPhone, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merReturnPhone")) {
                return
            }
            val old_merReturnPhone = this.__v_raw.merReturnPhone
            this.__v_raw.merReturnPhone = value
            _tRS(this.__v_raw, "merReturnPhone", old_merReturnPhone, value)
        }
    override var merDeliveryAddress: String?
        get() {
            return _tRG(this.__v_raw, "merDeliveryAddress", this.__v_raw.merDeliveryAddress, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merDeliveryAddress")) {
                return
            }
            val old_merDeliveryAddress = this.__v_raw.merDeliveryAddress
            this.__v_raw.merDeliveryAddress = value
            _tRS(this.__v_raw, "merDeliveryAddress", old_merDeliveryAddress, value)
        }
    override var merReturnAddress: String?
        get() {
            return _tRG(this.__v_raw, "merReturnAddress", this.__v_raw.merReturnAddress, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merReturnAddress")) {
                return
            }
            val old_merReturnAddress = this.__v_raw.merReturnAddress
            this.__v_raw.merReturnAddress = value
            _tRS(this.__v_raw, "merReturnAddress", old_merReturnAddress, value)
        }
    override var refundProduct: UTSArray<RefundProductItem>?
        get() {
            // The array comes back through _tRG with the shallow flag rather than directly.
            // Assigning a new array replaces the reference on __v_raw, but changing elements of
            // the existing array does not go through this setter.
            return _tRG(this.__v_raw, "refundProduct", this.__v_raw.refundProduct, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundProduct")) {
                return
            }
            val old_refundProduct = this.__v_raw.refundProduct
            this.__v_raw.refundProduct = value
            _tRS(this.__v_raw, "refundProduct", old_refundProduct, value)
        }
    /**
     * This is the last wrapped property. A new RefundDetail field needs its own getter and setter
     * in this same pattern, plus a matching argument in the constructor's superclass call.
     */
    override var afterSaleType: String?
        get() {
            return _tRG(this.__v_raw, "afterSaleType", this.__v_raw.afterSaleType, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("afterSaleType")) {
                return
            }
            val old_afterSaleType = this.__v_raw.afterSaleType
            this.__v_raw.afterSaleType = value
            _tRS(this.__v_raw, "afterSaleType", old_afterSaleType, value)
        }
}
