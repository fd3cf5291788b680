/*
 * Wraps a Config so its four fields are read and written through the reactive helpers, with all
 * their state kept in __v_raw. Getters pass the raw value and the readonly and shallow flags to
 * _tRG. Setters check __v_canSet, write the raw Config, then give _tRS the old and new values.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * Config's constructor requires zIndex, startDate and endDate, so the raw values are passed up.
 * The overriding accessors below still read and write __v_raw instead.
 */
class ConfigReactiveObject(__v_raw: Config, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : Config(__v_raw.fontSize, __v_raw.zIndex, __v_raw.startDate, __v_raw.endDate), IUTSReactive<Config> {
    override var __v_raw: Config
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override var fontSize: Number?
        get() {
            return _tRG(this.__v_raw, "fontSize", this.__v_raw.fontSize, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // When __v_canSet refuses, the write is dropped without error and the raw Config keeps
            // its old value.
            if (!__v_canSet("fontSize")) {
                return
            }
            // oldLength holds the previous value, read before the raw write so that _tRS receives
            // both the old and the new value.
            var oldLength = this.__v_raw.fontSize
            this.__v_raw.fontSize = value
            _tRS(this.__v_raw, "fontSize", oldLength, value)
        }
    override var zIndex: Number
        get() {
            return _tRG(this.__v_raw, "zIndex", this.__v_raw.zIndex, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("zIndex")) {
                return
            }
            var oldLength = this.__v_raw.zIndex
            this.__v_raw.zIndex = value
            _tRS(this.__v_raw, "zIndex", oldLength, value)
        }
    override var startDate: String
        get() {
            return _tRG(this.__v_raw, "startDate", this.__v_raw.startDate, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("startDate")) {
                return
            }
            var oldLength = this.__v_raw.startDate
            this.__v_raw.startDate = value
            _tRS(this.__v_raw, "startDate", oldLength, value)
        }
    override var endDate: String
        get() {
            return _tRG(this.__v_raw, "endDate", this.__v_raw.endDate, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!__v_canSet("endDate")) {
                return
            }
            var oldLength = this.__v_raw.endDate
            this.__v_raw.endDate = value
            _tRS(this.__v_raw, "endDate", oldLength, value)
        }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The clone shares the same raw Config, so a write through either wrapper changes the same
     * object.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ConfigReactiveObject {
        return ConfigReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
