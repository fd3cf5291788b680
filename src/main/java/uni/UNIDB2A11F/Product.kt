/*
 * Defines an item record with twenty-two fields. Four fields are marked @JsonNotNull and have no
 * default: productId, storeName, image and price, and productId and price accept Any. The other
 * eighteen are nullable and default to null. These include nested ProductAttr and ProductSku lists
 * and a Merchant.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class Product(
    @JsonNotNull
    open var productId: Any, 
    @JsonNotNull
    open var storeName: String, 
    open var storeInfo: String? = null, 
    @JsonNotNull
    open var image: String, 
    @JsonNotNull
    open var price: Any, 
    open var sales: Number? = null, 
    open var keyword: String? = null, 
    open var stock: Number? = null, 
    open var specType: Number? = null, 
    open var productType: Number? = null, 
    open var onceMinCount: Number? = null, 
    open var onceMaxCount: Number? = null, 
    open var isDefaultSelect: String? = null, 
    open var cateId: Any? = null, 
    open var sliderImage: UTSArray<String>? = null, 
    open var content: String? = null, 
    open var attr: UTSArray<ProductAttr>? = null, 
    open var attrValue: UTSArray<ProductSku>? = null, 
    open var merchant: Merchant? = null, 
    open var merId: Any? = null, 
    open var merName: String? = null, 
    open var merAvatar: String? = null
) : UTSReactiveObject() {
    /**
     * ProductReactiveObject gets this instance as its raw target, so changes made through it land
     * here.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject {
        return uni.UNIDB2A11F.ProductReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
