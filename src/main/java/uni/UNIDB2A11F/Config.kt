/*
 * Holds fontSize, zIndex and a start and end date, where only fontSize may be null.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class Config constructor(open var fontSize: Number? = null, open @JsonNotNull var zIndex: Number, open @JsonNotNull var startDate: String, open @JsonNotNull var endDate: String) : UTSReactiveObject() {
    /**
     * Returns a ConfigReactiveObject around this same instance, not a copy, with the given flags.
     */
    open override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return ConfigReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
