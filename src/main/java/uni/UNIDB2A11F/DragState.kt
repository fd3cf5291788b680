/*
 * Start coordinates of a drag, kept as reactive data; __v_create wraps the same instance in a
 * DragStateReactiveObject.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class DragState (
    @JsonNotNull
    open var startX: Number,
    @JsonNotNull
    open var startY: Number
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return DragStateReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
