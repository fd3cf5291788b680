/*
 * Gives a ClTabsItem reactive behaviour by routing its label, value, disabled and pic properties
 * through the framework's tracking calls. Reads return whatever _tRG yields for the raw field
 * under the current readonly and shallow flags. Writes are allowed only when __v_canSet agrees;
 * they then update the raw tab and report the change to _tRS. The wrapper keeps no data of its own
 * beyond those flags, so every clone made from it edits the same ClTabsItem.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class ClTabsItemReactiveObject : ClTabsItem, IUTSReactive<ClTabsItem> {
    /**
     * The ClTabsItem that actually stores the tab's fields; the wrapper forwards every read and
     * write here.
     */
    override var __v_raw: ClTabsItem
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override var label: String
        get() {
            return _tRG(__v_raw, "label", __v_raw.label, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A refused write leaves the raw tab unchanged and emits no change notification.
            if (__v_canSet("label")) {
                // Read before assigning so that _tRS can compare or record the value that was
                // replaced.
                val oldValue = __v_raw.label
                __v_raw.label = value
                _tRS(__v_raw, "label", oldValue, value)
            }
        }
    override var value: Any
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
    override var disabled: Boolean?
        get() {
            return _tRG(__v_raw, "disabled", __v_raw.disabled, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (__v_canSet("disabled")) {
                val oldValue = __v_raw.disabled
                __v_raw.disabled = value
                _tRS(__v_raw, "disabled", oldValue, value)
            }
        }
    override var pic: String?
        get() {
            return _tRG(__v_raw, "pic", __v_raw.pic, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (__v_canSet("pic")) {
                val oldValue = __v_raw.pic
                __v_raw.pic = value
                _tRS(__v_raw, "pic", oldValue, value)
            }
        }
    
    /**
     * The raw tab's values are handed to the superclass constructor, yet the overridden accessors
     * ignore them and always go through __v_raw.
     */
    constructor(__v_raw: ClTabsItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.label, __v_raw.value, __v_raw.disabled, __v_raw.pic) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Returns a fresh wrapper with different flags around the same raw tab, for example a readonly
     * view of an editable item that still shows the item's later changes.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ClTabsItemReactiveObject {
        return ClTabsItemReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
