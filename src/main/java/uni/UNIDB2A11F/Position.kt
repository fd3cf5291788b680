/*
 * Holds two numeric coordinates and a drag flag that starts false, and can produce a reactive
 * proxy over itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class Position(
    @JsonNotNull
    open var x: Number, 
    @JsonNotNull
    open var y: Number, 
    @JsonNotNull
    open var isDragging: Boolean = false
) : UTSReactiveObject() {
    /**
     * Passes this same instance as the raw target, so reads and writes through the proxy reach
     * this object.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject {
        return uni.UNIDB2A11F.PositionReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
