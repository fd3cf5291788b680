/*
 * Holds a required string value and an optional pic that defaults to null, and hands itself to
 * ProductAttrOptionReactiveObject as the raw option.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class ProductAttrOption(
    @JsonNotNull
    open var value: String, 
    open var pic: String? = null
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject {
        return uni.UNIDB2A11F.ProductAttrOptionReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
