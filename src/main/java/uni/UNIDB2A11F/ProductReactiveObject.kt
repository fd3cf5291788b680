/*
 * Wraps an existing Product so that each of its 22 overridden properties reads and writes through
 * the wrapped object rather than through inherited state. Each getter passes the property key, the
 * raw field value and the readonly and shallow flags to _tRG and returns its result. Each setter
 * first asks __v_canSet, then writes the raw object and reports the key with old and new values to
 * _tRS. __v_clone builds another wrapper over the same raw Product with new flags, so all wrappers
 * made from one Product share its data.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

/**
 * Extends Product so the wrapper can be passed wherever a Product is expected, while the
 * IUTSReactive side holds the raw object and the three flags.
 */
class ProductReactiveObject: Product, IUTSReactive<Product> {
    /**
     * The wrapped Product; every overridden getter and setter below reads or writes this object,
     * not the values handed to the superclass constructor.
     */
    override var __v_raw: Product;
    /**
     * Forwarded to _tRG on each read; the setters here do not check it themselves and rely on
     * __v_canSet instead.
     */
    override var __v_isReadonly: Boolean;
    /**
     * Forwarded to _tRG on each read, next to the readonly flag.
     */
    override var __v_isShallow: Boolean;
    /**
     * Stored and passed on by __v_clone, but no getter or setter in this class reads it.
     */
    override var __v_skip: Boolean;
    /**
     * The raw object's current values go to the Product constructor only to fill its parameters;
     * because every property is overridden to go through __v_raw, later changes to the raw object
     * still show through this wrapper.
     */
    constructor(__v_raw: Product, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.productId, __v_raw.storeName, __v_raw.storeInfo, __v_raw.image, __v_raw.price, __v_raw.sales, __v_raw.keyword, __v_raw.stock, __v_raw.specType, __v_raw.productType, __v_raw.onceMinCount, __v_raw.onceMaxCount, __v_raw.isDefaultSelect, __v_raw.cateId, __v_raw.sliderImage, __v_raw.content, __v_raw.attr, __v_raw.attrValue, __v_raw.merchant, __v_raw.merId, __v_raw.merName, __v_raw.merAvatar) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Example: cloning a writable wrapper with __v_isReadonly true gives a second wrapper over the
     * same Product, so a value set through the first is read back through the second.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): ProductReactiveObject {
        return ProductReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var productId: Any
        get() {
            // The key string must match the property name exactly, since it is what _tRG receives
            // as the field's identity; the value is read fresh from __v_raw on every access.
            return _tRG(__v_raw, "productId", __v_raw.productId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet refuses, the setter returns quietly: no exception is thrown, the raw
            // field keeps its old value and _tRS is not called.
            if (!__v_canSet("productId")) {
                return
            }
            // The old value is captured before the write so _tRS gets both sides of the change;
            // productId 7 set to 9 reaches _tRS as 7 and 9, whereas reading it after the write
            // would pass 9 twice.
            val oldValue = this.__v_raw.productId;
            this.__v_raw.productId = value;
            // By the time _tRS is called, the raw field already holds the new value.
            _tRS(__v_raw, "productId", oldValue, value)
        }
    /**
     * Non-null String, so Kotlin callers cannot store null here, unlike storeInfo below.
     */
    override var storeName: String
        get() {
            return _tRG(__v_raw, "storeName", __v_raw.storeName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("storeName")) {
                return
            }
            val oldValue = this.__v_raw.storeName;
            this.__v_raw.storeName = value;
            _tRS(__v_raw, "storeName", oldValue, value)
        }
    /**
     * Null is a valid stored value; setting null still goes through __v_canSet and _tRS like any
     * other value.
     */
    override var storeInfo: String?
        get() {
            return _tRG(__v_raw, "storeInfo", __v_raw.storeInfo, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("storeInfo")) {
                return
            }
            val oldValue = this.__v_raw.storeInfo;
            this.__v_raw.storeInfo = value;
            _tRS(__v_raw, "storeInfo", oldValue, value)
        }
    override var image: String
        get() {
            return _tRG(__v_raw, "image", __v_raw.image, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("image")) {
                return
            }
            val oldValue = this.__v_raw.image;
            this.__v_raw.image = value;
            _tRS(__v_raw, "image", oldValue, value)
        }
    /**
     * Typed Any, so values of any type are stored as given, with no conversion.
     */
    override var price: Any
        get() {
            return _tRG(__v_raw, "price", __v_raw.price, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("price")) {
                return
            }
            val oldValue = this.__v_raw.price;
            this.__v_raw.price = value;
            _tRS(__v_raw, "price", oldValue, value)
        }
    override var sales: Number?
        get() {
            return _tRG(__v_raw, "sales", __v_raw.sales, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("sales")) {
                return
            }
            val oldValue = this.__v_raw.sales;
            this.__v_raw.sales = value;
            _tRS(__v_raw, "sales", oldValue, value)
        }
    override var keyword: String?
        get() {
            return _tRG(__v_raw, "keyword", __v_raw.keyword, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("keyword")) {
                return
            }
            val oldValue = this.__v_raw.keyword;
            this.__v_raw.keyword = value;
            _tRS(__v_raw, "keyword", oldValue, value)
        }
    /**
     * Stored as given; the setter makes no range check, so zero or negative numbers pass through.
     */
    override var stock: Number?
        get() {
            return _tRG(__v_raw, "stock", __v_raw.stock, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("stock")) {
                return
            }
            val oldValue = this.__v_raw.stock;
            this.__v_raw.stock = value;
            _tRS(__v_raw, "stock", oldValue, value)
        }
    override var specType: Number?
        get() {
            return _tRG(__v_raw, "specType", __v_raw.specType, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("specType")) {
                return
            }
            val oldValue = this.__v_raw.specType;
            this.__v_raw.specType = value;
            _tRS(__v_raw, "specType", oldValue, value)
        }
    override var productType: Number?
        get() {
            return _tRG(__v_raw, "productType", __v_raw.productType, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("productType")) {
                return
            }
            val oldValue = this.__v_raw.productType;
            this.__v_raw.productType = value;
            _tRS(__v_raw, "productType", oldValue, value)
        }
    /**
     * The setter checks no relation to onceMaxCount; any Number or null is stored.
     */
    override var onceMinCount: Number?
        get() {
            return _tRG(__v_raw, "onceMinCount", __v_raw.onceMinCount, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("onceMinCount")) {
                return
            }
            val oldValue = this.__v_raw.onceMinCount;
            this.__v_raw.onceMinCount = value;
            _tRS(__v_raw, "onceMinCount", oldValue, value)
        }
    override var onceMaxCount: Number?
        get() {
            return _tRG(__v_raw, "onceMaxCount", __v_raw.onceMaxCount, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("onceMaxCount")) {
                return
            }
            val oldValue = this.__v_raw.onceMaxCount;
            this.__v_raw.onceMaxCount = value;
            _tRS(__v_raw, "onceMaxCount", oldValue, value)
        }
    /**
     * Typed as a String rather than a Boolean, so callers compare it as text.
     */
    override var isDefaultSelect: String?
        get() {
            return _tRG(__v_raw, "isDefaultSelect", __v_raw.isDefaultSelect, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("isDefaultSelect")) {
                return
            }
            val oldValue = this.__v_raw.isDefaultSelect;
            this.__v_raw.isDefaultSelect = value;
            _tRS(__v_raw, "isDefaultSelect", oldValue, value)
        }
    /**
     * Typed Any?, so any value or null is accepted unchanged.
     */
    override var cateId: Any?
        get() {
            return _tRG(__v_raw, "cateId", __v_raw.cateId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("cateId")) {
                return
            }
            val oldValue = this.__v_raw.cateId;
            this.__v_raw.cateId = value;
            _tRS(__v_raw, "cateId", oldValue, value)
        }
    override var sliderImage: UTSArray<String>?
        get() {
            // The array is handed to _tRG with __v_isShallow, so whether its elements come back
            // wrapped is decided there.
            return _tRG(__v_raw, "sliderImage", __v_raw.sliderImage, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("sliderImage")) {
                return
            }
            val oldValue = this.__v_raw.sliderImage;
            // Only replacing the whole array passes through this setter; changing an element of
            // the returned array does not call it.
            this.__v_raw.sliderImage = value;
            _tRS(__v_raw, "sliderImage", oldValue, value)
        }
    override var content: String?
        get() {
            return _tRG(__v_raw, "content", __v_raw.content, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("content")) {
                return
            }
            val oldValue = this.__v_raw.content;
            this.__v_raw.content = value;
            _tRS(__v_raw, "content", oldValue, value)
        }
    /**
     * Like sliderImage, only assigning a new list runs the setter and reaches _tRS.
     */
    override var attr: UTSArray<ProductAttr>?
        get() {
            return _tRG(__v_raw, "attr", __v_raw.attr, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("attr")) {
                return
            }
            val oldValue = this.__v_raw.attr;
            this.__v_raw.attr = value;
            _tRS(__v_raw, "attr", oldValue, value)
        }
    /**
     * Holds ProductSku items, which are UTSReactiveObject subclasses with their own __v_create;
     * this setter only swaps the list reference.
     */
    override var attrValue: UTSArray<ProductSku>?
        get() {
            return _tRG(__v_raw, "attrValue", __v_raw.attrValue, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("attrValue")) {
                return
            }
            val oldValue = this.__v_raw.attrValue;
            this.__v_raw.attrValue = value;
            _tRS(__v_raw, "attrValue", oldValue, value)
        }
    override var merchant: Merchant?
        get() {
            // The nested Merchant goes to _tRG with the shallow flag; assigning a field on the
            // returned Merchant does not pass through this setter.
            return _tRG(__v_raw, "merchant", __v_raw.merchant, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merchant")) {
                return
            }
            val oldValue = this.__v_raw.merchant;
            this.__v_raw.merchant = value;
            _tRS(__v_raw, "merchant", oldValue, value)
        }
    /**
     * Typed Any? like cateId, so ids of any type or null are stored unchanged.
     */
    override var merId: Any?
        get() {
            return _tRG(__v_raw, "merId", __v_raw.merId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merId")) {
                return
            }
            val oldValue = this.__v_raw.merId;
            this.__v_raw.merId = value;
            _tRS(__v_raw, "merId", oldValue, value)
        }
    override var merName: String?
        get() {
            return _tRG(__v_raw, "merName", __v_raw.merName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merName")) {
                return
            }
            val oldValue = this.__v_raw.merName;
            this.__v_raw.merName = value;
            _tRS(__v_raw, "merName", oldValue, value)
        }
    /**
     * Last of the 22 overrides; a new Product property needs its own getter, setter and
     * constructor argument here.
     */
    override var merAvatar: String?
        get() {
            return _tRG(__v_raw, "merAvatar", __v_raw.merAvatar, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("merAvatar")) {
                return
            }
            val oldValue = this.__v_raw.merAvatar;
            this.__v_raw.merAvatar = value;
            _tRS(__v_raw, "merAvatar", oldValue, value)
        }
}
