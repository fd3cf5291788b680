/*
 * Holds a required string value and two optional lists that default to null: detail holds
 * ProductAttrOption entries and attrValue holds strings. An absent list is therefore different
 * from an empty one.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class ProductAttr(
    @JsonNotNull
    open var value: String, 
    open var detail: UTSArray<ProductAttrOption>? = null, 
    open var attrValue: UTSArray<String>? = null
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject {
        return uni.UNIDB2A11F.ProductAttrReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
