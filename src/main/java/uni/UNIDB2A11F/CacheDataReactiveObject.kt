/*
 * Wraps a CacheData so its key is read through _tRG with the wrapper's readonly and shallow flags,
 * while writes update the wrapped raw object and then pass old and new value to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class CacheDataReactiveObject(__v_raw: CacheData, override var __v_isReadonly: Boolean, override var __v_isShallow: Boolean, override var __v_skip: Boolean): CacheData(__v_raw.key), IUTSReactive<CacheData> {
    override var __v_raw: CacheData
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): CacheDataReactiveObject {
        return CacheDataReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var key: Number
        get() = _tRG(this.__v_raw, "key", this.__v_raw.key, __v_isReadonly, __v_isShallow)
        set(value) {
            // If __v_canSet refuses, the write is dropped silently and _tRS is never called.
            if (!__v_canSet("key")) {
                return
            }
            val oldValue = this.__v_raw.key
            this.__v_raw.key = value
            _tRS(this.__v_raw, "key", oldValue, value)
        }
    init {
        this.__v_raw = __v_raw
    }
}
