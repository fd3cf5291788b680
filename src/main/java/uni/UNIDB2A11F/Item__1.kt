/*
 * Holds a string value and a flag that marks the entry as a splitor, as a reactive object whose
 * flag defaults to false.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

@Suppress("INAPPLICABLE_JVM_NAME")
open class Item__1 : UTSReactiveObject {
    @JsonNotNull
    @get:JvmName("getValue")
    @set:JvmName("setValue")
    open var value: String = "";
    @JsonNotNull
    @get:JvmName("isSplitor")
    @set:JvmName("setSplitor")
    open var isSplitor: Boolean = false;
    constructor(value: String, isSplitor: Boolean = false) : super() {
        this.value = value
        this.isSplitor = isSplitor
    }

    /**
     * Hands the reactive runtime an Item__1ReactiveObject wrapping this instance with the
     * requested readonly, shallow and skip flags.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return Item__1ReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
