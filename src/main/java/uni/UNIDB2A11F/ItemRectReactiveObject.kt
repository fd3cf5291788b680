/*
 * Proxies an ItemRect so that reads and writes of left and width pass through the reactive
 * runtime. Neither property keeps its own value: both read and write __v_raw. Each getter passes
 * the raw value to _tRG together with the readonly and shallow flags. Each setter first asks
 * __v_canSet, then writes the raw object, then reports the change to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

@Suppress("INAPPLICABLE_JVM_NAME")
class ItemRectReactiveObject : ItemRect, IUTSReactive<ItemRect> {
    override var __v_raw: ItemRect
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    constructor(__v_raw: ItemRect, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.left, __v_raw.width) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }

    /**
     * Builds a new proxy over the same raw object with different flags, so writes through either
     * proxy land on one ItemRect.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ItemRectReactiveObject {
        return ItemRectReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }

    @get:JvmName("getLeft")
    @set:JvmName("setLeft")
    override var left: Number
        get() {
            return _tRG(this.__v_raw, "left", this.__v_raw.left, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // When __v_canSet returns false, the write is dropped without an error and _tRS is
            // never called.
            if (!this.__v_canSet("left")) {
                return
            }
            // The old value is read before the write so _tRS gets both. For example, moving left
            // from 0 to 12 reports 0 and 12.
            val oldValue = this.__v_raw.left
            this.__v_raw.left = value
            _tRS(this.__v_raw, "left", oldValue, value)
        }
    @get:JvmName("getWidth")
    @set:JvmName("setWidth")
    override var width: Number
        get() {
            return _tRG(this.__v_raw, "width", this.__v_raw.width, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("width")) {
                return
            }
            val oldValue = this.__v_raw.width
            this.__v_raw.width = value
            _tRS(this.__v_raw, "width", oldValue, value)
        }
}
