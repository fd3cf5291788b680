/*
 * Wraps a Position so that x, y and isDragging read and write the raw Position passed in, not the
 * copies given to the superclass constructor. Getters hand _tRG the key, the raw value and the
 * readonly and shallow flags. Setters ask __v_canSet, store the value on the raw object, then call
 * _tRS. __v_clone keeps the same raw target and changes only the flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class PositionReactiveObject(__v_raw: Position, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : Position(__v_raw.x, __v_raw.y, __v_raw.isDragging), IUTSReactive<Position> {
    override var __v_raw: Position
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): PositionReactiveObject {
        return PositionReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override var x: Number
        get() = _tRG(__v_raw, "x", __v_raw.x, __v_isReadonly, __v_isShallow)
        set(value) {
            // A refused write returns silently: the raw x stays unchanged and _tRS is not called.
            if (!__v_canSet("x")) {
                return
            }
            // The old value must be read before the assignment, or _tRS would receive the new
            // value twice.
            val oldValue = __v_raw.x
            __v_raw.x = value
            _tRS(__v_raw, "x", oldValue, value)
        }
    override var y: Number
        get() = _tRG(__v_raw, "y", __v_raw.y, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("y")) {
                return
            }
            val oldValue = __v_raw.y
            __v_raw.y = value
            _tRS(__v_raw, "y", oldValue, value)
        }
    override var isDragging: Boolean
        get() = _tRG(__v_raw, "isDragging", __v_raw.isDragging, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("isDragging")) {
                return
            }
            val oldValue = __v_raw.isDragging
            __v_raw.isDragging = value
            _tRS(__v_raw, "isDragging", oldValue, value)
        }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
}
