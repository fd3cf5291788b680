/*
 * Wraps an AfterSaleListItem so that every property read and write goes through the
 * io.dcloud.uniapp.vue helpers _tRG and _tRS instead of plain fields. Each getter passes _tRG the
 * raw item, the property name, the raw value and the readonly and shallow flags, then casts what
 * comes back. Each setter first asks __v_canSet, then writes the raw item and reports the old and
 * new values to _tRS. All data lives in the wrapped __v_raw object, so wrappers made by __v_clone
 * read and change the same item.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

@Suppress("USELESS_CAST")
class AfterSaleListItemReactiveObject : AfterSaleListItem, IUTSReactive<AfterSaleListItem> {

    /**
     * The superclass constructor needs all 17 values, so they are copied from the raw item. The
     * overriding accessors below never read those copies and always go through __v_raw, so changes
     * made directly on the raw item still show through this wrapper.
     */
    constructor(__v_raw: AfterSaleListItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.cardKey, __v_raw.afterSaleType, __v_raw.afterSaleTypeText, __v_raw.status, __v_raw.statusText, __v_raw.statusStyle, __v_raw.merAvatar, __v_raw.merName, __v_raw.productImage, __v_raw.productName, __v_raw.refundOrderId, __v_raw.exchangeId, __v_raw.orderId, __v_raw.refundPrice, __v_raw.refundMessage, __v_raw.num, __v_raw.phone) {
        // The reference is kept, not copied, and every setter below mutates this same object.
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }

    /**
     * This is the shared target of every accessor; pointing it at another item makes the wrapper
     * expose that item instead.
     */
    override var __v_raw: AfterSaleListItem

    /**
     * This flag and __v_isShallow are read on every getter call and forwarded to _tRG, so changing
     * them after construction affects later reads.
     */
    override var __v_isReadonly: Boolean

    override var __v_isShallow: Boolean

    /**
     * No accessor here uses this flag; it is only stored and carried into clones.
     */
    override var __v_skip: Boolean

    /**
     * Builds a second wrapper over the same __v_raw with new flags; writes through either wrapper
     * are visible in both, because neither holds its own copy of the data.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): AfterSaleListItemReactiveObject {
        return AfterSaleListItemReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }

    override var cardKey: String
        get() {
            // cardKey is declared non-null, so the cast throws if _tRG returns null or a
            // non-String.
            return (_tRG(__v_raw, "cardKey", __v_raw.cardKey, __v_isReadonly, __v_isShallow) as String)
        }
        set(value) {
            // When __v_canSet refuses the name, the write is dropped silently: no exception is
            // thrown, the raw item is unchanged and _tRS is not called.
            if (!__v_canSet("cardKey")) {
                return
            }
            // The old value must be read before the assignment. Reading it afterwards would hand
            // _tRS the new value twice; changing cardKey from "a" to "b" would then report "b" and
            // "b".
            val oldValue = __v_raw.cardKey
            __v_raw.cardKey = value
            // This runs after the write, so by now __v_raw.cardKey equals value and oldValue is
            // the only record of the previous one.
            _tRS(__v_raw, "cardKey", oldValue, value)
        }

    override var afterSaleType: String
        get() {
            return (_tRG(__v_raw, "afterSaleType", __v_raw.afterSaleType, __v_isReadonly, __v_isShallow) as String)
        }
        set(value) {
            if (!__v_canSet("afterSaleType")) {
                return
            }
            val oldValue = __v_raw.afterSaleType
            __v_raw.afterSaleType = value
            _tRS(__v_raw, "afterSaleType", oldValue, value)
        }

    override var afterSaleTypeText: String?
        get() {
            // Nullable properties are cast with as String?, so a null from _tRG is passed through
            // instead of throwing.
            return (_tRG(__v_raw, "afterSaleTypeText", __v_raw.afterSaleTypeText, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("afterSaleTypeText")) {
                return
            }
            val oldValue = __v_raw.afterSaleTypeText
            __v_raw.afterSaleTypeText = value
            _tRS(__v_raw, "afterSaleTypeText", oldValue, value)
        }

    override var status: Any?
        get() {
            // status is typed Any?, so this cast cannot fail and whatever _tRG returns is handed
            // back unchanged.
            return (_tRG(__v_raw, "status", __v_raw.status, __v_isReadonly, __v_isShallow) as Any?)
        }
        set(value) {
            if (!__v_canSet("status")) {
                return
            }
            val oldValue = __v_raw.status
            __v_raw.status = value
            _tRS(__v_raw, "status", oldValue, value)
        }

    override var statusText: String?
        get() {
            return (_tRG(__v_raw, "statusText", __v_raw.statusText, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("statusText")) {
                return
            }
            val oldValue = __v_raw.statusText
            __v_raw.statusText = value
            _tRS(__v_raw, "statusText", oldValue, value)
        }

    override var statusStyle: String?
        get() {
            return (_tRG(__v_raw, "statusStyle", __v_raw.statusStyle, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("statusStyle")) {
                return
            }
            val oldValue = __v_raw.statusStyle
            __v_raw.statusStyle = value
            _tRS(__v_raw, "statusStyle", oldValue, value)
        }

    override var merAvatar: String?
        get() {
            return (_tRG(__v_raw, "merAvatar", __v_raw.merAvatar, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("merAvatar")) {
                return
            }
            val oldValue = __v_raw.merAvatar
            __v_raw.merAvatar = value
            _tRS(__v_raw, "merAvatar", oldValue, value)
        }

    override var merName: String?
        get() {
            return (_tRG(__v_raw, "merName", __v_raw.merName, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("merName")) {
                return
            }
            val oldValue = __v_raw.merName
            __v_raw.merName = value
            _tRS(__v_raw, "merName", oldValue, value)
        }

    override var productImage: String?
        get() {
            return (_tRG(__v_raw, "productImage", __v_raw.productImage, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("productImage")) {
                return
            }
            val oldValue = __v_raw.productImage
            __v_raw.productImage = value
            _tRS(__v_raw, "productImage", oldValue, value)
        }

    override var productName: String?
        get() {
            return (_tRG(__v_raw, "productName", __v_raw.productName, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("productName")) {
                return
            }
            val oldValue = __v_raw.productName
            __v_raw.productName = value
            _tRS(__v_raw, "productName", oldValue, value)
        }

    override var refundOrderId: Any?
        get() {
            return (_tRG(__v_raw, "refundOrderId", __v_raw.refundOrderId, __v_isReadonly, __v_isShallow) as Any?)
        }
        set(value) {
            if (!__v_canSet("refundOrderId")) {
                return
            }
            val oldValue = __v_raw.refundOrderId
            __v_raw.refundOrderId = value
            _tRS(__v_raw, "refundOrderId", oldValue, value)
        }

    override var exchangeId: Any?
        get() {
            return (_tRG(__v_raw, "exchangeId", __v_raw.exchangeId, __v_isReadonly, __v_isShallow) as Any?)
        }
        set(value) {
            if (!__v_canSet("exchangeId")) {
                return
            }
            val oldValue = __v_raw.exchangeId
            __v_raw.exchangeId = value
            _tRS(__v_raw, "exchangeId", oldValue, value)
        }

    override var orderId: Any?
        get() {
            return (_tRG(__v_raw, "orderId", __v_raw.orderId, __v_isReadonly, __v_isShallow) as Any?)
        }
        set(value) {
            if (!__v_canSet("orderId")) {
                return
            }
            val oldValue = __v_raw.orderId
            __v_raw.orderId = value
            _tRS(__v_raw, "orderId", oldValue, value)
        }

    override var refundPrice: String?
        get() {
            return (_tRG(__v_raw, "refundPrice", __v_raw.refundPrice, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("refundPrice")) {
                return
            }
            val oldValue = __v_raw.refundPrice
            __v_raw.refundPrice = value
            _tRS(__v_raw, "refundPrice", oldValue, value)
        }

    override var refundMessage: String?
        get() {
            return (_tRG(__v_raw, "refundMessage", __v_raw.refundMessage, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            if (!__v_canSet("refundMessage")) {
                return
            }
            val oldValue = __v_raw.refundMessage
            __v_raw.refundMessage = value
            _tRS(__v_raw, "refundMessage", oldValue, value)
        }

    override var num: Number?
        get() {
            // The Number? cast accepts an Int, a Double or any other Number subtype, but a
            // non-number from _tRG throws ClassCastException.
            return (_tRG(__v_raw, "num", __v_raw.num, __v_isReadonly, __v_isShallow) as Number?)
        }
        set(value) {
            if (!__v_canSet("num")) {
                return
            }
            val oldValue = __v_raw.num
            __v_raw.num = value
            _tRS(__v_raw, "num", oldValue, value)
        }

    override var phone: String?
        get() {
            return (_tRG(__v_raw, "phone", __v_raw.phone, __v_isReadonly, __v_isShallow) as String?)
        }
        set(value) {
            // Every setter here follows the same guard, write and notify order. A property added
            // to this class needs that order, a super constructor argument and the same name
            // string in the __v_canSet, _tRG and _tRS calls, or it is reported under the wrong
            // name.
            if (!__v_canSet("phone")) {
                return
            }
            val oldValue = __v_raw.phone
            __v_raw.phone = value
            _tRS(__v_raw, "phone", oldValue, value)
        }
}
