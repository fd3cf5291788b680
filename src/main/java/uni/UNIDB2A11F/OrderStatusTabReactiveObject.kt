/*
 * Wraps an OrderStatusTab so that its key, label and count are read through _tRG and written only
 * after __v_canSet agrees, with the write going to the raw tab and then reported to _tRS. This is
 * the same scheme as the order line wrapper. Because every accessor goes to __v_raw, all wrappers
 * made by __v_create or __v_clone for one tab see and change that same tab.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class OrderStatusTabReactiveObject : OrderStatusTab, IUTSReactive<OrderStatusTab> {
    override var __v_raw: OrderStatusTab
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    constructor(__v_raw: OrderStatusTab, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.key, __v_raw.label, __v_raw.count) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The clone reuses the same raw tab; only the flags change.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderStatusTabReactiveObject {
        return OrderStatusTabReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override open var key: String
        get() {
            return _tRG(__v_raw, "key", __v_raw.key, this.__v_isReadonly, this.__v_isShallow)
        }
        set(key) {
            if (!this.__v_canSet("key")) {
                return
            }
            val __v_old = __v_raw.key
            __v_raw.key = key
            _tRS(__v_raw, "key", __v_old, key)
        }
    override open var label: String
        get() {
            return _tRG(__v_raw, "label", __v_raw.label, this.__v_isReadonly, this.__v_isShallow)
        }
        set(label) {
            if (!this.__v_canSet("label")) {
                return
            }
            val __v_old = __v_raw.label
            __v_raw.label = label
            _tRS(__v_raw, "label", __v_old, label)
        }
    /**
     * count stays a non-null Number. Setting it from 2 to 5, when __v_canSet allows it, stores 5
     * in the raw tab and reports 2 and 5 to _tRS.
     */
    override open var count: Number
        get() {
            return _tRG(__v_raw, "count", __v_raw.count, this.__v_isReadonly, this.__v_isShallow)
        }
        set(count) {
            if (!this.__v_canSet("count")) {
                return
            }
            val __v_old = __v_raw.count
            __v_raw.count = count
            _tRS(__v_raw, "count", __v_old, count)
        }
}
