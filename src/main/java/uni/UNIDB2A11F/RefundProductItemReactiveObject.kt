/*
 * Wraps a RefundProductItem so that reads and writes of its thirteen nullable properties are
 * routed to the wrapped raw object through the Vue reactive helpers _tRG and _tRS. Every property
 * follows the same pattern. The getter reads from __v_raw and hands the value to _tRG with the
 * readonly and shallow flags. The setter checks __v_canSet, stores into __v_raw, and then reports
 * the old and new values to _tRS. The inherited fields filled by the constructor are never read by
 * these overrides. Adding a property to RefundProductItem needs a matching override here as well
 * as a new argument in the super call; without the override, the wrapper keeps a stale copy and
 * writes would not reach the raw object.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class RefundProductItemReactiveObject: RefundProductItem, IUTSReactive<RefundProductItem> {
    override var __v_raw: RefundProductItem
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The arguments follow the base constructor's parameter order. A mismatch would only scramble
     * the shadowed copies, because every overridden property reads from __v_raw instead.
     */
    constructor(__v_raw: RefundProductItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.productImage, __v_raw.image, __v_raw.productName, __v_raw.storeName, __v_raw.productSku, __v_raw.sku, __v_raw.cartInfo, __v_raw.refundPrice, __v_raw.productPrice, __v_raw.refundNum, __v_raw.productNum, __v_raw.orderProductId, __v_raw.productId) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The clone reuses the same __v_raw, so two wrappers with different readonly or shallow flags
     * still see and change one shared object.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RefundProductItemReactiveObject {
        return RefundProductItemReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var productImage: String?
        get() {
            // Returns what _tRG gives back for the raw object's current value, which may be null;
            // the wrapper's own inherited field is not consulted.
            return _tRG(__v_raw, "productImage", __v_raw.productImage, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A refused write returns silently: the raw value stays as it was and _tRS is not
            // called.
            if (!__v_canSet("productImage")) {
                return
            }
            // The old value is read before the assignment so that _tRS receives both sides of the
            // change; reading it afterwards would pass the new value twice.
            val oldValue = __v_raw.productImage
            __v_raw.productImage = value
            _tRS(__v_raw, "productImage", oldValue, value)
        }
    override var image: String?
        get() {
            return _tRG(__v_raw, "image", __v_raw.image, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("image")) {
                return
            }
            val oldValue = __v_raw.image
            __v_raw.image = value
            _tRS(__v_raw, "image", oldValue, value)
        }
    override var productName: String?
        get() {
            return _tRG(__v_raw, "productName", __v_raw.productName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productName")) {
                return
            }
            val oldValue = __v_raw.productName
            __v_raw.productName = value
            _tRS(__v_raw, "productName", oldValue, value)
        }
    override var storeName: String?
        get() {
            return _tRG(__v_raw, "storeName", __v_raw.storeName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("storeName")) {
                return
            }
            val oldValue = __v_raw.storeName
            __v_raw.storeName = value
            _tRS(__v_raw, "storeName", oldValue, value)
        }
    override var productSku: String?
        get() {
            return _tRG(__v_raw, "productSku", __v_raw.productSku, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productSku")) {
                return
            }
            val oldValue = __v_raw.productSku
            __v_raw.productSku = value
            _tRS(__v_raw, "productSku", oldValue, value)
        }
    override var sku: String?
        get() {
            return _tRG(__v_raw, "sku", __v_raw.sku, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("sku")) {
                return
            }
            val oldValue = __v_raw.sku
            __v_raw.sku = value
            _tRS(__v_raw, "sku", oldValue, value)
        }
    override var cartInfo: String?
        get() {
            return _tRG(__v_raw, "cartInfo", __v_raw.cartInfo, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("cartInfo")) {
                return
            }
            val oldValue = __v_raw.cartInfo
            __v_raw.cartInfo = value
            _tRS(__v_raw, "cartInfo", oldValue, value)
        }
    /**
     * Prices and ids are typed Any?, so the wrapper stores whatever it is given, whether a string
     * or a number, without any conversion.
     */
    override var refundPrice: Any?
        get() {
            return _tRG(__v_raw, "refundPrice", __v_raw.refundPrice, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundPrice")) {
                return
            }
            val oldValue = __v_raw.refundPrice
            __v_raw.refundPrice = value
            _tRS(__v_raw, "refundPrice", oldValue, value)
        }
    override var productPrice: Any?
        get() {
            return _tRG(__v_raw, "productPrice", __v_raw.productPrice, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productPrice")) {
                return
            }
            val oldValue = __v_raw.productPrice
            __v_raw.productPrice = value
            _tRS(__v_raw, "productPrice", oldValue, value)
        }
    /**
     * Quantities are Number?, and any Number subtype is passed through unchanged to the raw object
     * and to _tRS.
     */
    override var refundNum: Number?
        get() {
            return _tRG(__v_raw, "refundNum", __v_raw.refundNum, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("refundNum")) {
                return
            }
            val oldValue = __v_raw.refundNum
            __v_raw.refundNum = value
            _tRS(__v_raw, "refundNum", oldValue, value)
        }
    override var productNum: Number?
        get() {
            return _tRG(__v_raw, "productNum", __v_raw.productNum, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productNum")) {
                return
            }
            val oldValue = __v_raw.productNum
            __v_raw.productNum = value
            _tRS(__v_raw, "productNum", oldValue, value)
        }
    override var orderProductId: Any?
        get() {
            return _tRG(__v_raw, "orderProductId", __v_raw.orderProductId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("orderProductId")) {
                return
            }
            val oldValue = __v_raw.orderProductId
            __v_raw.orderProductId = value
            _tRS(__v_raw, "orderProductId", oldValue, value)
        }
    /**
     * This is the last override, so the wrapper covers all thirteen properties that the
     * constructor copies into the super call.
     */
    override var productId: Any?
        get() {
            return _tRG(__v_raw, "productId", __v_raw.productId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productId")) {
                return
            }
            val oldValue = __v_raw.productId
            __v_raw.productId = value
            _tRS(__v_raw, "productId", oldValue, value)
        }
}
