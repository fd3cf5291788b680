/*
 * A rectangle of height, width, left and top numbers that, as a UTSReactiveObject, can produce a
 * reactive wrapper of itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class Rect(height: Number, width: Number, left: Number, top: Number) : UTSReactiveObject() {
    @JsonNotNull
    open var height: Number = height
    @JsonNotNull
    open var width: Number = width
    @JsonNotNull
    open var left: Number = left
    @JsonNotNull
    open var top: Number = top
    /**
     * Wraps this instance rather than a copy, so writes made through the RectReactiveObject land
     * on this Rect.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return RectReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
