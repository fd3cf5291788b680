/*
 * Wraps a ProductSku so its five fields are read and written through the reactive runtime while
 * the values stay on the wrapped raw object. Each getter passes the raw value with the readonly
 * and shallow flags to _tRG and returns its result. Each setter checks __v_canSet, stores into the
 * raw object and reports the old and new values to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class ProductSkuReactiveObject(__v_raw: ProductSku, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : ProductSku(__v_raw.unique, __v_raw.sku, __v_raw.price, __v_raw.stock, __v_raw.image), IUTSReactive<ProductSku> {
    /**
     * The object that actually holds the field values: reads and writes on this wrapper are
     * forwarded to it rather than kept here.
     */
    override var __v_raw: ProductSku = __v_raw
    override var __v_isReadonly: Boolean = __v_isReadonly
    override var __v_isShallow: Boolean = __v_isShallow
    override var __v_skip: Boolean = __v_skip
    /**
     * Returns a new wrapper over the same raw object with only the three flags changed, so a
     * readonly view made this way still sees writes made through this one.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ProductSkuReactiveObject {
        return ProductSkuReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override var unique: String
        get() {
            return _tRG(__v_raw, "unique", __v_raw.unique, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // If the check fails the setter returns early, so the raw value stays unchanged and
            // _tRS is not called.
            if (!__v_canSet("unique")) {
                return
            }
            val oldValue = __v_raw.unique;
            __v_raw.unique = value;
            _tRS(__v_raw, "unique", oldValue, value)
        }
    override var sku: String
        get() {
            return _tRG(__v_raw, "sku", __v_raw.sku, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("sku")) {
                return
            }
            val oldValue = __v_raw.sku;
            __v_raw.sku = value;
            _tRS(__v_raw, "sku", oldValue, value)
        }
    override var price: Any
        get() {
            return _tRG(__v_raw, "price", __v_raw.price, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("price")) {
                return
            }
            val oldValue = __v_raw.price;
            __v_raw.price = value;
            _tRS(__v_raw, "price", oldValue, value)
        }
    override var stock: Number
        get() {
            return _tRG(__v_raw, "stock", __v_raw.stock, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("stock")) {
                return
            }
            val oldValue = __v_raw.stock;
            __v_raw.stock = value;
            _tRS(__v_raw, "stock", oldValue, value)
        }
    override var image: String?
        get() {
            return _tRG(__v_raw, "image", __v_raw.image, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("image")) {
                return
            }
            val oldValue = __v_raw.image;
            __v_raw.image = value;
            _tRS(__v_raw, "image", oldValue, value)
        }
}
