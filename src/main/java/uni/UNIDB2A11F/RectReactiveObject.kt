/*
 * Wraps a Rect so that reads and writes of its four numbers pass through the uni-app reactive
 * hooks. Each getter reads the current value from __v_raw and returns what _tRG gives back for it,
 * given the readonly and shallow flags. Each setter checks __v_canSet, keeps the old value, stores
 * the new one on the raw Rect and then calls _tRS with both values. __v_clone makes another
 * wrapper over the same Rect with other flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class RectReactiveObject : Rect, io.dcloud.uniapp.vue.IUTSReactive<Rect> {
    override var __v_raw: Rect
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The Rect constructor needs all four values, so the raw Rect's current numbers are passed up,
     * while the overridden properties keep using __v_raw.
     */
    constructor(__v_raw: Rect, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(height = __v_raw.height, width = __v_raw.width, left = __v_raw.left, top = __v_raw.top) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun toJSON(): Any {
        return super<IUTSReactive>.toJSON()
    }
    override fun toLog(): Any {
        return super<IUTSReactive>.toLog()
    }
    override fun toLogV2Simple(): Any {
        return super<IUTSReactive>.toLogV2Simple()
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RectReactiveObject {
        return RectReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var height: Number // Rect.height
        get() {
            return _tRG(__v_raw, "height", __v_raw.height, __v_isReadonly, __v_isShallow)
        }
        set(height) {
            if (!__v_canSet("height")) {
                return
            }
            // For example, changing height from 100 to 120 stores 120 on the raw Rect, then
            // reports "height" with 100 and 120 to _tRS.
            val oldValue = __v_raw.height
            __v_raw.height = height
            _tRS(__v_raw, "height", oldValue, height)
        }
    override var width: Number // Rect.width
        get() {
            return _tRG(__v_raw, "width", __v_raw.width, __v_isReadonly, __v_isShallow)
        }
        set(width) {
            if (!__v_canSet("width")) {
                return
            }
            val oldValue = __v_raw.width
            __v_raw.width = width
            _tRS(__v_raw, "width", oldValue, width)
        }
    override var left: Number // Rect.left
        get() {
            return _tRG(__v_raw, "left", __v_raw.left, __v_isReadonly, __v_isShallow)
        }
        set(left) {
            if (!__v_canSet("left")) {
                return
            }
            val oldValue = __v_raw.left
            __v_raw.left = left
            _tRS(__v_raw, "left", oldValue, left)
        }
    override var top: Number // Rect.top
        get() {
            return _tRG(__v_raw, "top", __v_raw.top, __v_isReadonly, __v_isShallow)
        }
        set(top) {
            if (!__v_canSet("top")) {
                return
            }
            val oldValue = __v_raw.top
            __v_raw.top = top
            _tRS(__v_raw, "top", oldValue, top)
        }
}
