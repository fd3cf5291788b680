/*
 * Wraps an OrderDetail so that every property access passes through the uni-app reactivity
 * helpers, while the data stays in one raw object. Each overridden getter reads the field from
 * __v_raw and returns whatever _tRG yields for it, passing this wrapper's readonly and shallow
 * flags. Each setter first asks __v_canSet, then saves the old value, writes the new one into
 * __v_raw and calls _tRS with the property name, old value and new value. The flags live on the
 * wrapper and the data lives on the raw object, so several wrappers made by __v_clone can share
 * one OrderDetail with different flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uts.UTSArray

// Reactive wrapper: reads are tracked through _tRG, writes go to the raw object and are reported through _tRS.
class OrderDetailReactiveObject : OrderDetail, IUTSReactive<OrderDetail> {
    /**
     * This is the object that every read and write is delegated to. __v_clone hands the same
     * reference to the new wrapper, so a write through any wrapper over it is seen by all of them.
     */
    override var __v_raw: OrderDetail
    /**
     * Forwarded to _tRG on every read. The setters never test it directly and consult only
     * __v_canSet before a write.
     */
    override var __v_isReadonly: Boolean
    /**
     * Forwarded to _tRG together with __v_isReadonly on every getter call.
     */
    override var __v_isShallow: Boolean
    /**
     * Stored here and handed on by __v_clone, but none of the accessors below read it.
     */
    override var __v_skip: Boolean
    /**
     * Passes each field of the raw object to the OrderDetail constructor so the superclass is
     * initialised, in the order and count that constructor requires. Every property is then
     * overridden below, so later reads and writes go to __v_raw and not to the values handed to
     * super. A field of OrderDetail without an override here would bypass both __v_raw and the
     * reactive helpers.
     */
    constructor(__v_raw: OrderDetail, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.orderId, __v_raw.groupOrderId, __v_raw.orderSn, __v_raw.status, __v_raw.paid, __v_raw.payPrice, __v_raw.totalPrice, __v_raw.totalNum, __v_raw.expireTime, __v_raw.merId, __v_raw.merName, __v_raw.merAvatar, __v_raw.orderProduct, __v_raw.userAddress, __v_raw.realName, __v_raw.userPhone, __v_raw.maskedPhone, __v_raw.canRefund, __v_raw.canExchange, __v_raw.from, __v_raw.fromPage, __v_raw.phone, __v_raw.merContactPhone, __v_raw.deliveryId, __v_raw.deliveryName, __v_raw.payPostage, __v_raw.couponPrice, __v_raw.createTime, __v_raw.payTime) {
        // Assigned after super() has run. From here on the overrides follow __v_raw, so a later
        // change to the raw object shows up through this wrapper.
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The qualified super call selects IUTSReactive's implementation of this member, so
     * serialisation goes through the reactive interface and not through OrderDetail.
     */
    override fun toJSON(): Any {
        return super<IUTSReactive>.toJSON()
    }
    /**
     * Same choice of the IUTSReactive implementation as toJSON, here for log output.
     */
    override fun toLog(): Any {
        return super<IUTSReactive>.toLog()
    }
    /**
     * Likewise for the simple log form.
     */
    override fun toLogV2Simple(): Any {
        return super<IUTSReactive>.toLogV2Simple()
    }
    /**
     * Returns a new wrapper over the same __v_raw with only the given flags, because this
     * wrapper's flags are not carried over. For example, a readonly view of the same data needs
     * true for __v_isReadonly plus the current values of the other two flags.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderDetailReactiveObject {
        return OrderDetailReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    /**
     * orderId is typed non-null Any, so its setter never receives null, while groupOrderId and
     * merId below accept null.
     */
    override var orderId: Any
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "orderId", this.__v_raw.orderId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            // When __v_canSet refuses, the setter returns before touching __v_raw and before _tRS,
            // so neither the data nor any listener changes.
            if (!this.__v_canSet("orderId")) {
                return
            }
            // Captured before the write. If it were read afterwards it would equal value, and _tRS
            // would receive the same value twice.
            val oldValue: Any = this.__v_raw.orderId
            // The write lands on the raw object and not on this wrapper, which is what lets clones
            // and other wrappers over the same object see it.
            this.__v_raw.orderId = value
            // Called only after the raw field holds the new value, so a read of __v_raw made
            // during _tRS already sees the update.
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "orderId", oldValue, value)
        }
    override var groupOrderId: Any?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "groupOrderId", this.__v_raw.groupOrderId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("groupOrderId")) {
                return
            }
            // The setter has no equality check. Assigning null over null, or any value over an
            // equal one, still writes and still calls _tRS, so any filtering of unchanged values
            // is left to _tRS.
            val oldValue: Any? = this.__v_raw.groupOrderId
            this.__v_raw.groupOrderId = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "groupOrderId", oldValue, value)
        }
    override var orderSn: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "orderSn", this.__v_raw.orderSn, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("orderSn")) {
                return
            }
            val oldValue: String? = this.__v_raw.orderSn
            this.__v_raw.orderSn = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "orderSn", oldValue, value)
        }
    /**
     * status and paid are non-null Number, so callers cannot clear them through the wrapper.
     * Kotlin enforces the type at the call site, and the setter adds no range check of its own.
     */
    override var status: Number
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "status", this.__v_raw.status, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("status")) {
                return
            }
            val oldValue: Number = this.__v_raw.status
            this.__v_raw.status = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "status", oldValue, value)
        }
    override var paid: Number
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "paid", this.__v_raw.paid, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("paid")) {
                return
            }
            val oldValue: Number = this.__v_raw.paid
            this.__v_raw.paid = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "paid", oldValue, value)
        }
    /**
     * payPrice is typed Any, so the setter accepts any non-null value, a String or a Number alike,
     * and stores it exactly as given.
     */
    override var payPrice: Any
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "payPrice", this.__v_raw.payPrice, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("payPrice")) {
                return
            }
            val oldValue: Any = this.__v_raw.payPrice
            this.__v_raw.payPrice = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "payPrice", oldValue, value)
        }
    override var totalPrice: Any?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "totalPrice", this.__v_raw.totalPrice, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("totalPrice")) {
                return
            }
            val oldValue: Any? = this.__v_raw.totalPrice
            this.__v_raw.totalPrice = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "totalPrice", oldValue, value)
        }
    override var totalNum: Number?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "totalNum", this.__v_raw.totalNum, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("totalNum")) {
                return
            }
            val oldValue: Number? = this.__v_raw.totalNum
            this.__v_raw.totalNum = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "totalNum", oldValue, value)
        }
    override var expireTime: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "expireTime", this.__v_raw.expireTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("expireTime")) {
                return
            }
            val oldValue: String? = this.__v_raw.expireTime
            this.__v_raw.expireTime = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "expireTime", oldValue, value)
        }
    override var merId: Any?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "merId", this.__v_raw.merId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("merId")) {
                return
            }
            val oldValue: Any? = this.__v_raw.merId
            this.__v_raw.merId = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "merId", oldValue, value)
        }
    override var merName: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "merName", this.__v_raw.merName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("merName")) {
                return
            }
            val oldValue: String? = this.__v_raw.merName
            this.__v_raw.merName = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "merName", oldValue, value)
        }
    override var merAvatar: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "merAvatar", this.__v_raw.merAvatar, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("merAvatar")) {
                return
            }
            val oldValue: String? = this.__v_raw.merAvatar
            this.__v_raw.merAvatar = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "merAvatar", oldValue, value)
        }
    /**
     * Only replacing the whole array goes through this setter and _tRS. Changing elements inside
     * the array returned by the getter does not call this setter, and any tracking of that depends
     * on what _tRG returned.
     */
    override var orderProduct: UTSArray<OrderProductLine>
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "orderProduct", this.__v_raw.orderProduct, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("orderProduct")) {
                return
            }
            val oldValue: UTSArray<OrderProductLine> = this.__v_raw.orderProduct
            this.__v_raw.orderProduct = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "orderProduct", oldValue, value)
        }
    override var userAddress: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "userAddress", this.__v_raw.userAddress, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("userAddress")) {
                return
            }
            val oldValue: String? = this.__v_raw.userAddress
            this.__v_raw.userAddress = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "userAddress", oldValue, value)
        }
    override var realName: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "realName", this.__v_raw.realName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("realName")) {
                return
            }
            val oldValue: String? = this.__v_raw.realName
            this.__v_raw.realName = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "realName", oldValue, value)
        }
    override var userPhone: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "userPhone", this.__v_raw.userPhone, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("userPhone")) {
                return
            }
            val oldValue: String? = this.__v_raw.userPhone
            this.__v_raw.userPhone = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "userPhone", oldValue, value)
        }
    override var maskedPhone: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "maskedPhone", this.__v_raw.maskedPhone, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("maskedPhone")) {
                return
            }
            val oldValue: String? = this.__v_raw.maskedPhone
            this.__v_raw.maskedPhone = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "maskedPhone", oldValue, value)
        }
    /**
     * Nullable Boolean, so null, true and false are three distinct stored states. The setter
     * handles null like any other value.
     */
    override var canRefund: Boolean?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "canRefund", this.__v_raw.canRefund, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("canRefund")) {
                return
            }
            val oldValue: Boolean? = this.__v_raw.canRefund
            this.__v_raw.canRefund = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "canRefund", oldValue, value)
        }
    override var canExchange: Boolean?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "canExchange", this.__v_raw.canExchange, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("canExchange")) {
                return
            }
            val oldValue: Boolean? = this.__v_raw.canExchange
            this.__v_raw.canExchange = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "canExchange", oldValue, value)
        }
    override var from: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "from", this.__v_raw.from, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("from")) {
                return
            }
            val oldValue: String? = this.__v_raw.from
            this.__v_raw.from = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "from", oldValue, value)
        }
    override var fromPage: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "fromPage", this.__v_raw.fromPage, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("fromPage")) {
                return
            }
            val oldValue: String? = this.__v_raw.fromPage
            this.__v_raw.fromPage = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "fromPage", oldValue, value)
        }
    override var phone: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "phone", this.__v_raw.phone, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("phone")) {
                return
            }
            val oldValue: String? = this.__v_raw.phone
            this.__v_raw.phone = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "phone", oldValue, value)
        }
    override var merContactPhone: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "merContactPhone", this.__v_raw.merContactPhone, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("merContactPhone")) {
                return
            }
            val oldValue: String? = this.__v_raw.merContactPhone
            this.__v_raw.merContactPhone = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "merContactPhone", oldValue, value)
        }
    override var deliveryId: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "deliveryId", this.__v_raw.deliveryId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("deliveryId")) {
                return
            }
            val oldValue: String? = this.__v_raw.deliveryId
            this.__v_raw.deliveryId = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "deliveryId", oldValue, value)
        }
    override var deliveryName: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "deliveryName", this.__v_raw.deliveryName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("deliveryName")) {
                return
            }
            val oldValue: String? = this.__v_raw.deliveryName
            this.__v_raw.deliveryName = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "deliveryName", oldValue, value)
        }
    override var payPostage: Any?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "payPostage", this.__v_raw.payPostage, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("payPostage")) {
                return
            }
            val oldValue: Any? = this.__v_raw.payPostage
            this.__v_raw.payPostage = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "payPostage", oldValue, value)
        }
    override var couponPrice: Any?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "couponPrice", this.__v_raw.couponPrice, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("couponPrice")) {
                return
            }
            val oldValue: Any? = this.__v_raw.couponPrice
            this.__v_raw.couponPrice = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "couponPrice", oldValue, value)
        }
    override var createTime: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "createTime", this.__v_raw.createTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("createTime")) {
                return
            }
            val oldValue: String? = this.__v_raw.createTime
            this.__v_raw.createTime = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "createTime", oldValue, value)
        }
    /**
     * Last of the overrides. Each of the 29 arguments in the super constructor call above has a
     * matching override, and each follows the same order: check, save the old value, write,
     * report.
     */
    override var payTime: String?
        get() = io.dcloud.uniapp.vue._tRG(this.__v_raw, "payTime", this.__v_raw.payTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!this.__v_canSet("payTime")) {
                return
            }
            val oldValue: String? = this.__v_raw.payTime
            this.__v_raw.payTime = value
            io.dcloud.uniapp.vue._tRS(this.__v_raw, "payTime", oldValue, value)
        }
}
