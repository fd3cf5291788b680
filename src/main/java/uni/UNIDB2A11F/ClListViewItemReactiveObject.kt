/*
 * Wraps a ClListViewItem so that reads and writes of its label, value, index and children pass
 * through the framework's reactive hooks. Each getter gives the raw field value to _tRG along with
 * the readonly and shallow flags. Each setter first asks __v_canSet, then writes the raw object
 * and reports the old and new values to _tRS. All real state lives in __v_raw, and wrappers made
 * by __v_clone share it.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

class ClListViewItemReactiveObject : ClListViewItem, IUTSReactive<ClListViewItem> {
    /**
     * The wrapped item that holds the data; every accessor below reads and writes this object,
     * never the wrapper's inherited state.
     */
    override var __v_raw: ClListViewItem
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override var label: String?
        get() {
            return _tRG(__v_raw, "label", __v_raw.label, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // If __v_canSet returns false, the assignment is dropped without error and _tRS is not
            // called.
            if (__v_canSet("label")) {
                // The previous value is captured before the write so that _tRS receives both the
                // old and the new value.
                val oldValue = __v_raw.label
                __v_raw.label = value
                _tRS(__v_raw, "label", oldValue, value)
            }
        }
    override var value: Any?
        get() {
            return _tRG(__v_raw, "value", __v_raw.value, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (__v_canSet("value")) {
                val oldValue = __v_raw.value
                __v_raw.value = value
                _tRS(__v_raw, "value", oldValue, value)
            }
        }
    override var index: String?
        get() {
            return _tRG(__v_raw, "index", __v_raw.index, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (__v_canSet("index")) {
                val oldValue = __v_raw.index
                __v_raw.index = value
                _tRS(__v_raw, "index", oldValue, value)
            }
        }
    override var children: UTSArray<ClListViewItem>?
        get() {
            return _tRG(__v_raw, "children", __v_raw.children, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (__v_canSet("children")) {
                val oldValue = __v_raw.children
                __v_raw.children = value
                _tRS(__v_raw, "children", oldValue, value)
            }
        }
    
    /**
     * The raw item's current values go to the superclass constructor, but every property is
     * overridden to use __v_raw, so later reads never depend on them.
     */
    constructor(__v_raw: ClListViewItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.label, __v_raw.value, __v_raw.index, __v_raw.children) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Builds a second wrapper over the same __v_raw with new flags, so a write through either
     * wrapper changes the same underlying item.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ClListViewItemReactiveObject {
        return ClListViewItemReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
