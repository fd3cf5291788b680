/*
 * Puts a reactive layer over a SortOption's label and value. Reads pass the raw field through _tRG
 * with this wrapper's readonly and shallow flags. Writes are allowed only when __v_canSet permits;
 * they update the raw option and then notify _tRS with the old and new values. Clones share the
 * same raw option and change only the flags, so a write through any wrapper changes what all of
 * them read.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * 排序选项类型接口
 */
class SortOptionReactiveObject(__v_raw: SortOption, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): SortOption(__v_raw.label, __v_raw.value), IUTSReactive<SortOption> {
    override var __v_raw: SortOption
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): SortOptionReactiveObject {
        return SortOptionReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override var label: String
        get() {
            return _tRG(__v_raw, "label", __v_raw.label, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A refused write leaves the raw label unchanged and triggers no notification.
            if (!__v_canSet("label")) {
                return
            }
            // The previous label is kept so that _tRS can report the transition.
            val __v_oldValue = __v_raw.label
            __v_raw.label = value
            _tRS(__v_raw, "label", __v_oldValue, value)
        }
    override var value: String
        get() {
            return _tRG(__v_raw, "value", __v_raw.value, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("value")) {
                return
            }
            val __v_oldValue = __v_raw.value
            __v_raw.value = value
            _tRS(__v_raw, "value", __v_oldValue, value)
        }
}
