/*
 * Holds one required numeric key. As a UTSReactiveObject, it supplies __v_create, which wraps this
 * very instance in a CacheDataReactiveObject with the requested readonly, shallow and skip flags.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class CacheData : UTSReactiveObject {
    @JsonNotNull
    open var key: Number
    constructor(key: Number) : super() {
        this.key = key
    }

    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return CacheDataReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
