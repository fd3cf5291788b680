/*
 * Wraps a RefundProductDisplay so that reads and writes of its five properties go to the wrapped
 * raw object through the uni-app Vue reactive helpers _tRG and _tRS. The constructor copies the
 * raw values into the inherited fields, but each overridden property bypasses those copies and
 * uses __v_raw, so the wrapper and the raw object show the same data. __v_clone builds a new
 * wrapper over the same raw object, so clones share state and differ only in their flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class RefundProductDisplayReactiveObject: RefundProductDisplay, IUTSReactive<RefundProductDisplay> {
    override var __v_raw: RefundProductDisplay
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The super call exists to satisfy the base constructor; the values it stores are shadowed by
     * the overrides below and are not updated when the raw object changes.
     */
    constructor(__v_raw: RefundProductDisplay, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.image, __v_raw.name, __v_raw.sku, __v_raw.price, __v_raw.num) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RefundProductDisplayReactiveObject {
        return RefundProductDisplayReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var image: String
        get() {
            return _tRG(__v_raw, "image", __v_raw.image, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When the write is refused, the setter returns without touching the raw object and
            // without calling _tRS, so no change is reported.
            if (!__v_canSet("image")) {
                return
            }
            val oldValue = __v_raw.image
            __v_raw.image = value
            _tRS(__v_raw, "image", oldValue, value)
        }
    override var name: String
        get() {
            return _tRG(__v_raw, "name", __v_raw.name, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("name")) {
                return
            }
            val oldValue = __v_raw.name
            __v_raw.name = value
            _tRS(__v_raw, "name", oldValue, value)
        }
    override var sku: String
        get() {
            return _tRG(__v_raw, "sku", __v_raw.sku, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("sku")) {
                return
            }
            val oldValue = __v_raw.sku
            __v_raw.sku = value
            _tRS(__v_raw, "sku", oldValue, value)
        }
    override var price: String
        get() {
            return _tRG(__v_raw, "price", __v_raw.price, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("price")) {
                return
            }
            val oldValue = __v_raw.price
            __v_raw.price = value
            _tRS(__v_raw, "price", oldValue, value)
        }
    override var num: Number
        get() {
            return _tRG(__v_raw, "num", __v_raw.num, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("num")) {
                return
            }
            val oldValue = __v_raw.num
            __v_raw.num = value
            _tRS(__v_raw, "num", oldValue, value)
        }
}
