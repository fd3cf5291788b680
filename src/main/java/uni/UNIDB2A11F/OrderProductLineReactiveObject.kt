/*
 * Wraps an OrderProductLine in a view that routes each of the twenty-three fields it overrides
 * through the uni-app Vue reactive helpers. The wrapper keeps the wrapped line in __v_raw, along
 * with three flags. Each getter hands the raw field's current value and the read-only and shallow
 * flags to _tRG and returns its result. Each setter first asks __v_canSet, then writes the raw
 * object and reports the old and new values to _tRS. Reads and writes always go to __v_raw, so
 * wrappers over the same line share that one object, and __v_clone makes another such wrapper with
 * different flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * Extends OrderProductLine as well as implementing IUTSReactive<OrderProductLine>, so a wrapper
 * can be passed wherever a plain line is expected.
 */
class OrderProductLineReactiveObject : OrderProductLine, IUTSReactive<OrderProductLine> {
    /**
     * The wrapped line; every property accessor below reads and writes this object instead of
     * keeping a value of its own.
     */
    override var __v_raw: OrderProductLine
    /**
     * __v_isReadonly and __v_isShallow are passed to _tRG on every read.
     */
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * Hands the raw line's current field values to the OrderProductLine constructor in that
     * constructor's parameter order, then records the raw reference and the three flags; the
     * argument order must match the superclass signature exactly.
     */
    constructor(__v_raw: OrderProductLine, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(
        __v_raw.orderProductId,
        __v_raw.orderId,
        __v_raw.uid,
        __v_raw.cartId,
        __v_raw.productId,
        __v_raw.productSku,
        __v_raw.productPrice,
        __v_raw.productNum,
        __v_raw.totalPrice,
        __v_raw.cartInfo,
        __v_raw.isRefund,
        __v_raw.isExchange,
        __v_raw.exchangeId,
        __v_raw.refundSwitch,
        __v_raw.productType,
        __v_raw.type,
        __v_raw.productName,
        __v_raw.storeName,
        __v_raw.productImage,
        __v_raw.image,
        __v_raw.skuText,
        __v_raw.displayName,
        __v_raw.lineKey
    ) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Builds a new wrapper over the same __v_raw reference rather than a copy, so the clone and
     * this wrapper share one line and differ only in their flags.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderProductLineReactiveObject {
        return OrderProductLineReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    /**
     * Every property below follows this pattern: the getter passes the raw object, the property
     * name as a string, the raw field's current value and the two flags to _tRG, and returns
     * whatever _tRG yields.
     */
    override open var orderProductId: Any?
        get() {
            return _tRG(__v_raw, "orderProductId", __v_raw.orderProductId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(orderProductId) {
            // When __v_canSet rejects the name, the assignment returns silently: the raw field
            // keeps its value, _tRS is not called and the caller gets no error.
            if (!this.__v_canSet("orderProductId")) {
                return
            }
            // The old value has to be read before the write below, otherwise _tRS would receive
            // the new value twice.
            val __v_old = __v_raw.orderProductId
            __v_raw.orderProductId = orderProductId
            // _tRS runs only after the raw field already holds the new value, and it receives the
            // raw object, the name, the old value and the new value, in that order.
            _tRS(__v_raw, "orderProductId", __v_old, orderProductId)
        }
    override open var orderId: Any?
        get() {
            return _tRG(__v_raw, "orderId", __v_raw.orderId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(orderId) {
            if (!this.__v_canSet("orderId")) {
                return
            }
            val __v_old = __v_raw.orderId
            __v_raw.orderId = orderId
            _tRS(__v_raw, "orderId", __v_old, orderId)
        }
    override open var uid: Any?
        get() {
            return _tRG(__v_raw, "uid", __v_raw.uid, this.__v_isReadonly, this.__v_isShallow)
        }
        set(uid) {
            if (!this.__v_canSet("uid")) {
                return
            }
            val __v_old = __v_raw.uid
            __v_raw.uid = uid
            _tRS(__v_raw, "uid", __v_old, uid)
        }
    override open var cartId: Any?
        get() {
            return _tRG(__v_raw, "cartId", __v_raw.cartId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(cartId) {
            if (!this.__v_canSet("cartId")) {
                return
            }
            val __v_old = __v_raw.cartId
            __v_raw.cartId = cartId
            _tRS(__v_raw, "cartId", __v_old, cartId)
        }
    override open var productId: Any?
        get() {
            return _tRG(__v_raw, "productId", __v_raw.productId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productId) {
            if (!this.__v_canSet("productId")) {
                return
            }
            val __v_old = __v_raw.productId
            __v_raw.productId = productId
            _tRS(__v_raw, "productId", __v_old, productId)
        }
    /**
     * productSku is typed String?, while the id and price fields are Any?, so those setters accept
     * any value and this one accepts only a string or null; each override type has to match
     * OrderProductLine's declaration.
     */
    override open var productSku: String?
        get() {
            return _tRG(__v_raw, "productSku", __v_raw.productSku, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productSku) {
            if (!this.__v_canSet("productSku")) {
                return
            }
            val __v_old = __v_raw.productSku
            __v_raw.productSku = productSku
            _tRS(__v_raw, "productSku", __v_old, productSku)
        }
    override open var productPrice: Any?
        get() {
            return _tRG(__v_raw, "productPrice", __v_raw.productPrice, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productPrice) {
            if (!this.__v_canSet("productPrice")) {
                return
            }
            val __v_old = __v_raw.productPrice
            __v_raw.productPrice = productPrice
            _tRS(__v_raw, "productPrice", __v_old, productPrice)
        }
    /**
     * Example: setting productNum from 1 to 3, when __v_canSet allows it, stores 3 in the raw line
     * and passes 1 and 3 to _tRS; a later read hands 3 to _tRG.
     */
    override open var productNum: Number?
        get() {
            return _tRG(__v_raw, "productNum", __v_raw.productNum, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productNum) {
            if (!this.__v_canSet("productNum")) {
                return
            }
            val __v_old = __v_raw.productNum
            __v_raw.productNum = productNum
            _tRS(__v_raw, "productNum", __v_old, productNum)
        }
    override open var totalPrice: Any?
        get() {
            return _tRG(__v_raw, "totalPrice", __v_raw.totalPrice, this.__v_isReadonly, this.__v_isShallow)
        }
        set(totalPrice) {
            if (!this.__v_canSet("totalPrice")) {
                return
            }
            val __v_old = __v_raw.totalPrice
            __v_raw.totalPrice = totalPrice
            _tRS(__v_raw, "totalPrice", __v_old, totalPrice)
        }
    override open var cartInfo: String?
        get() {
            return _tRG(__v_raw, "cartInfo", __v_raw.cartInfo, this.__v_isReadonly, this.__v_isShallow)
        }
        set(cartInfo) {
            if (!this.__v_canSet("cartInfo")) {
                return
            }
            val __v_old = __v_raw.cartInfo
            __v_raw.cartInfo = cartInfo
            _tRS(__v_raw, "cartInfo", __v_old, cartInfo)
        }
    /**
     * isRefund, isExchange, refundSwitch and productType are typed Number? rather than Boolean, so
     * any numeric value or null can be stored in them.
     */
    override open var isRefund: Number?
        get() {
            return _tRG(__v_raw, "isRefund", __v_raw.isRefund, this.__v_isReadonly, this.__v_isShallow)
        }
        set(isRefund) {
            if (!this.__v_canSet("isRefund")) {
                return
            }
            val __v_old = __v_raw.isRefund
            __v_raw.isRefund = isRefund
            _tRS(__v_raw, "isRefund", __v_old, isRefund)
        }
    override open var isExchange: Number?
        get() {
            return _tRG(__v_raw, "isExchange", __v_raw.isExchange, this.__v_isReadonly, this.__v_isShallow)
        }
        set(isExchange) {
            if (!this.__v_canSet("isExchange")) {
                return
            }
            val __v_old = __v_raw.isExchange
            __v_raw.isExchange = isExchange
            _tRS(__v_raw, "isExchange", __v_old, isExchange)
        }
    override open var exchangeId: Any?
        get() {
            return _tRG(__v_raw, "exchangeId", __v_raw.exchangeId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(exchangeId) {
            if (!this.__v_canSet("exchangeId")) {
                return
            }
            val __v_old = __v_raw.exchangeId
            __v_raw.exchangeId = exchangeId
            _tRS(__v_raw, "exchangeId", __v_old, exchangeId)
        }
    override open var refundSwitch: Number?
        get() {
            return _tRG(__v_raw, "refundSwitch", __v_raw.refundSwitch, this.__v_isReadonly, this.__v_isShallow)
        }
        set(refundSwitch) {
            if (!this.__v_canSet("refundSwitch")) {
                return
            }
            val __v_old = __v_raw.refundSwitch
            __v_raw.refundSwitch = refundSwitch
            _tRS(__v_raw, "refundSwitch", __v_old, refundSwitch)
        }
    override open var productType: Number?
        get() {
            return _tRG(__v_raw, "productType", __v_raw.productType, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productType) {
            if (!this.__v_canSet("productType")) {
                return
            }
            val __v_old = __v_raw.productType
            __v_raw.productType = productType
            _tRS(__v_raw, "productType", __v_old, productType)
        }
    /**
     * Each literal key repeats its property name exactly; renaming a property means changing the
     * literal in both its getter and its setter, because the helpers and __v_canSet receive no
     * other identification of the field.
     */
    override open var type: String?
        get() {
            return _tRG(__v_raw, "type", __v_raw.type, this.__v_isReadonly, this.__v_isShallow)
        }
        set(type) {
            if (!this.__v_canSet("type")) {
                return
            }
            val __v_old = __v_raw.type
            __v_raw.type = type
            _tRS(__v_raw, "type", __v_old, type)
        }
    override open var productName: String?
        get() {
            return _tRG(__v_raw, "productName", __v_raw.productName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productName) {
            if (!this.__v_canSet("productName")) {
                return
            }
            val __v_old = __v_raw.productName
            __v_raw.productName = productName
            _tRS(__v_raw, "productName", __v_old, productName)
        }
    override open var storeName: String?
        get() {
            return _tRG(__v_raw, "storeName", __v_raw.storeName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(storeName) {
            if (!this.__v_canSet("storeName")) {
                return
            }
            val __v_old = __v_raw.storeName
            __v_raw.storeName = storeName
            _tRS(__v_raw, "storeName", __v_old, storeName)
        }
    override open var productImage: String?
        get() {
            return _tRG(__v_raw, "productImage", __v_raw.productImage, this.__v_isReadonly, this.__v_isShallow)
        }
        set(productImage) {
            if (!this.__v_canSet("productImage")) {
                return
            }
            val __v_old = __v_raw.productImage
            __v_raw.productImage = productImage
            _tRS(__v_raw, "productImage", __v_old, productImage)
        }
    override open var image: String?
        get() {
            return _tRG(__v_raw, "image", __v_raw.image, this.__v_isReadonly, this.__v_isShallow)
        }
        set(image) {
            if (!this.__v_canSet("image")) {
                return
            }
            val __v_old = __v_raw.image
            __v_raw.image = image
            _tRS(__v_raw, "image", __v_old, image)
        }
    override open var skuText: String?
        get() {
            return _tRG(__v_raw, "skuText", __v_raw.skuText, this.__v_isReadonly, this.__v_isShallow)
        }
        set(skuText) {
            if (!this.__v_canSet("skuText")) {
                return
            }
            val __v_old = __v_raw.skuText
            __v_raw.skuText = skuText
            _tRS(__v_raw, "skuText", __v_old, skuText)
        }
    override open var displayName: String?
        get() {
            return _tRG(__v_raw, "displayName", __v_raw.displayName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(displayName) {
            if (!this.__v_canSet("displayName")) {
                return
            }
            val __v_old = __v_raw.displayName
            __v_raw.displayName = displayName
            _tRS(__v_raw, "displayName", __v_old, displayName)
        }
    /**
     * lineKey is the last of the constructor's twenty-three arguments and is accessed like the
     * rest. A field added to OrderProductLine would need both a constructor argument and an
     * override here before it is routed through __v_raw.
     */
    override open var lineKey: String?
        get() {
            return _tRG(__v_raw, "lineKey", __v_raw.lineKey, this.__v_isReadonly, this.__v_isShallow)
        }
        set(lineKey) {
            if (!this.__v_canSet("lineKey")) {
                return
            }
            val __v_old = __v_raw.lineKey
            __v_raw.lineKey = lineKey
            _tRS(__v_raw, "lineKey", __v_old, lineKey)
        }
}
