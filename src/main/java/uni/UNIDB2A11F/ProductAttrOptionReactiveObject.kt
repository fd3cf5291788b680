/*
 * Wraps a ProductAttrOption so the value and pic accessors read from and write to the wrapped raw
 * option. Reads pass through _tRG with the readonly and shallow flags. Writes pass through
 * __v_canSet, then _tRS. __v_clone builds another proxy over the same raw option with new flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class ProductAttrOptionReactiveObject(__v_raw: ProductAttrOption, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : ProductAttrOption(__v_raw.value, __v_raw.pic), IUTSReactive<ProductAttrOption> {
    override var __v_raw: ProductAttrOption
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ProductAttrOptionReactiveObject {
        return ProductAttrOptionReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override var value: String
        get() = _tRG(__v_raw, "value", __v_raw.value, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("value")) {
                return
            }
            val oldValue = __v_raw.value
            __v_raw.value = value
            _tRS(__v_raw, "value", oldValue, value)
        }
    override var pic: String?
        get() = _tRG(__v_raw, "pic", __v_raw.pic, __v_isReadonly, __v_isShallow)
        set(value) {
            // A refused write is dropped without error, so setting pic to null here can leave the
            // old string in place.
            if (!__v_canSet("pic")) {
                return
            }
            // Capturing the previous pic first lets _tRS see a change from null to a string or
            // from a string to null.
            val oldValue = __v_raw.pic
            __v_raw.pic = value
            _tRS(__v_raw, "pic", oldValue, value)
        }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
}
