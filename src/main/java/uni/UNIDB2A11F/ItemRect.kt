/*
 * Records a horizontal span as a left offset and a width, both starting at 0, as a reactive
 * object.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

@Suppress("INAPPLICABLE_JVM_NAME")
open class ItemRect : UTSReactiveObject {
    @JsonNotNull
    @get:JvmName("getLeft")
    @set:JvmName("setLeft")
    open var left: Number = 0;
    @JsonNotNull
    @get:JvmName("getWidth")
    @set:JvmName("setWidth")
    open var width: Number = 0;
    constructor(left: Number, width: Number) : super() {
        this.left = left
        this.width = width
    }

    /**
     * The reactive runtime calls this to get a proxy over this instance that carries the given
     * readonly, shallow and skip flags.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return ItemRectReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
