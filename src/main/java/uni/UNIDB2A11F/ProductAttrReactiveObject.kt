/*
 * Wraps a ProductAttr and sends value, detail and attrValue to the raw attribute passed in.
 * Proxies built by __v_clone with different readonly, shallow or skip flags therefore all share
 * one underlying object. Each getter hands _tRG the key, the raw value and the flags. Each setter
 * checks __v_canSet, replaces the raw field, then passes the key with the old and new values to
 * _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

internal class ProductAttrReactiveObject(__v_raw: ProductAttr, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : ProductAttr(__v_raw.value, __v_raw.detail, __v_raw.attrValue), IUTSReactive<ProductAttr> {
    override var __v_raw: ProductAttr
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ProductAttrReactiveObject {
        return ProductAttrReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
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
    /**
     * Only replacing the list reference goes through this setter; pushing into the returned
     * UTSArray does not call it.
     */
    override var detail: UTSArray<ProductAttrOption>?
        get() = _tRG(__v_raw, "detail", __v_raw.detail, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("detail")) {
                return
            }
            // oldValue is the previous list reference, which may be null, captured before it is
            // replaced.
            val oldValue = __v_raw.detail
            __v_raw.detail = value
            _tRS(__v_raw, "detail", oldValue, value)
        }
    override var attrValue: UTSArray<String>?
        get() = _tRG(__v_raw, "attrValue", __v_raw.attrValue, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("attrValue")) {
                return
            }
            // The same order applies here: read the old string list, assign the new one, then pass
            // both to _tRS.
            val oldValue = __v_raw.attrValue
            __v_raw.attrValue = value
            _tRS(__v_raw, "attrValue", oldValue, value)
        }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
}
