/*
 * Wraps an Item__1 so that value and isSplitor are tracked by the reactive runtime. Both
 * properties delegate to __v_raw and hold no data of their own. Reads go through _tRG, which also
 * receives the readonly and shallow flags. Writes are gated by __v_canSet, applied to the raw
 * object and then announced through _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

@Suppress("INAPPLICABLE_JVM_NAME")
class Item__1ReactiveObject : Item__1, IUTSReactive<Item__1> {
    override var __v_raw: Item__1
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    constructor(__v_raw: Item__1, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.value, __v_raw.isSplitor) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }

    /**
     * The clone shares __v_raw with this proxy and differs only in its flags, so a change made
     * through either proxy is seen by both.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): Item__1ReactiveObject {
        return Item__1ReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }

    @get:JvmName("getValue")
    @set:JvmName("setValue")
    override var value: String
        get() {
            return _tRG(this.__v_raw, "value", this.__v_raw.value, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // A refused write returns early and leaves both the raw value and any observers
            // untouched.
            if (!this.__v_canSet("value")) {
                return
            }
            // The previous value is captured first so _tRS can compare them. For example, changing
            // value from "a" to "b" passes "a" and "b".
            val oldValue = this.__v_raw.value
            this.__v_raw.value = value
            _tRS(this.__v_raw, "value", oldValue, value)
        }
    @get:JvmName("isSplitor")
    @set:JvmName("setSplitor")
    override var isSplitor: Boolean
        get() {
            return _tRG(this.__v_raw, "isSplitor", this.__v_raw.isSplitor, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("isSplitor")) {
                return
            }
            // Same ordering as for value: read the old flag, write the raw field, then notify with
            // both values.
            val oldValue = this.__v_raw.isSplitor
            this.__v_raw.isSplitor = value
            _tRS(this.__v_raw, "isSplitor", oldValue, value)
        }
}
