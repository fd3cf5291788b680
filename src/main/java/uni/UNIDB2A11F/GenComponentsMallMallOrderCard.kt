/*
 * Renders one order from an order list as a tappable card with a shop header, one row per ordered
 * product, a count and amount summary, and an actions bar. The order and three busy flags come in
 * as props. Computed values derive the shop name, the input passed to the actions bar, and the
 * product display rows, and the render function reads them on every render. A tap on the card
 * emits "tap" with the order id, and a tap on the shop row opens the shop. Every event from the
 * actions bar is re-emitted from this card under the same name with the same payload, so the
 * parent list handles all order operations.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

/**
 * Props are read through delegation to `$props`, so each property reflects the current value the
 * parent passed. All behaviour lives in the companion's setup function.
 */
open class GenComponentsMallMallOrderCard : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    /**
     * Declared required in the companion's props, so the render and every computed value read it
     * without a null check.
     */
    open var order: OrderListItem by `$props`
    /**
     * This flag and the two below default to false, are passed unchanged to the actions bar, and
     * are listed in propsNeedCastKeys as booleans.
     */
    open var cancelling: Boolean by `$props`
    open var confirming: Boolean by `$props`
    open var deleting: Boolean by `$props`
    companion object {
        /**
         * Runs once per instance: it builds the computed values and handlers, then returns the
         * render closure that the framework calls again whenever a value it read changes.
         */
        var setup: (GenComponentsMallMallOrderCard) -> Any = { __props ->
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy as GenComponentsMallMallOrderCard
            val __renderCache = __ins.renderCache
            fun emit(event: String, vararg args: Any?) {
                // Event names must match the emits declaration in the companion for the parent's
                // listeners to receive them.
                __ins.emit(event, *args)
            }
            val shopName = computed<String>(fun(): String {
                // Nested calls try merDisplayName first, then merName, and use the literal only as
                // the innermost fallback.
                return strOr(__props.order.merDisplayName, strOr(__props.order.merName, "店铺"))
            }
            )
            val orderInput = computed<OrderInput>(fun(): OrderInput {
                // Recomputed only when the order changes, so the actions bar gets a stable object
                // between unrelated re-renders.
                return toOrderInputFromListItem(__props.order)
            }
            )
            val displayProducts = computed<UTSArray<OrderProductDisplay>>(fun(): UTSArray<OrderProductDisplay> {
                // Builds one display row per entry of orderProduct, keeping the same order. For
                // example, three products give three rows.
                val rows = UTSArray<OrderProductDisplay>()
                val products = __props.order.orderProduct
                var i: Number = 0
                // An empty product array skips the loop, so the products section renders no rows.
                while(i < products.length){
                    rows.push(resolveProductDisplay(products[i]))
                    i++
                }
                return rows
            }
            )
            // Shared pass-through style for the refund/exchange status tags
            val statusTagPt = _uO("className" to "mall-order-card__status-tag bg-mall-danger-bg border-mall-price", "text" to _uO("className" to "text-mall-price"))
            fun gen_refundStatusText_fn(code: Number): String {
                // Codes that have no entry in LINE_REFUND_STATUS_TEXTS fall back to the literal,
                // so an unknown code still yields text.
                return mapGetOr<Number, String>(LINE_REFUND_STATUS_TEXTS, code, "退款中")
            }
            val refundStatusText = ::gen_refundStatusText_fn
            fun gen_exchangeStatusText_fn(code: Number): String {
                return mapGetOr<Number, String>(LINE_EXCHANGE_STATUS_TEXTS, code, "换货中")
            }
            val exchangeStatusText = ::gen_exchangeStatusText_fn
            fun gen_showRefundTag_fn(refundStatus: Number): Boolean {
                // Zero or negative hides the refund tag. For example, isRefund 0 shows nothing,
                // while isRefund 2 shows the tag with the text mapped for code 2.
                return numOr(refundStatus, 0) > 0
            }
            val showRefundTag = ::gen_showRefundTag_fn
            fun gen_refundTagText_fn(refundStatus: Number): String {
                // A thin wrapper so the template reads tag text through its own name, separate
                // from the status lookup.
                return refundStatusText(refundStatus)
            }
            val refundTagText = ::gen_refundTagText_fn
            fun gen_showExchangeTag_fn(exchangeStatus: Number): Boolean {
                // Follows the same rule as the refund tag: the exchange tag appears only for a
                // positive code.
                return numOr(exchangeStatus, 0) > 0
            }
            val showExchangeTag = ::gen_showExchangeTag_fn
            fun gen_exchangeTagText_fn(exchangeStatus: Number): String {
                return exchangeStatusText(exchangeStatus)
            }
            val exchangeTagText = ::gen_exchangeTagText_fn
            fun gen_onCardTap_fn() {
                // Bound to the root view's onClick, so the parent gets only the id and must look
                // up the order itself.
                emit("tap", __props.order.orderId)
            }
            val onCardTap = ::gen_onCardTap_fn
            fun gen_onShopTap_fn(payload: ShopTapPayload) {
                // When the shop row reports no merId, nothing happens and no navigation is
                // attempted.
                if (payload.merId != null) {
                    navigateToShop(payload.merId!!)
                }
            }
            val onShopTap = ::gen_onShopTap_fn
            val __returned = fun(): Any {
                // Child components are resolved inside the render closure, so the lookup repeats
                // on every render.
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_tag = resolveEasyComponent("cl-tag", GenUniModulesCoolUiComponentsClTagClTagClass)
                return _cE("view", _uM("class" to "mall-order-card", "onClick" to onCardTap), _uA(
                    _cE("view", _uM("class" to "mall-order-card__header"), _uA(
                        _cV(unref(GenComponentsMallMallShopRowClass), _uM("merAvatar" to __ctx.order.merAvatar, "merName" to shopName.value, "merId" to __ctx.order.merId, "statusText" to __ctx.order.statusText, "statusStyle" to __ctx.order.statusStyle, "showArrow" to true, "onShoptap" to onShopTap), null, 8, _uA(
                            "merAvatar",
                            "merName",
                            "merId",
                            "statusText",
                            "statusStyle"
                        ))
                    )),
                    _cE("view", _uM("class" to "mall-order-card__products"), _uA(
                        _cE(Fragment, null, RenderHelpers.renderList(displayProducts.value, fun(item, _, __index, _cached): Any {
                            // The key is the row's lineKey, so those keys must be unique within
                            // one order for rows to keep their identity when the list changes.
                            return _cE("view", _uM("key" to item.lineKey, "class" to "mall-order-card__product"), _uA(
                                _cV(_component_cl_image, _uM("src" to item.image, "mode" to "aspectFill", "width" to 80, "height" to 80, "pt" to _uO("className" to "mall-order-card__product-image")), null, 8, _uA(
                                    "src"
                                )),
                                _cE("view", _uM("class" to "mall-order-card__product-info"), _uA(
                                    _cE("view", _uM("class" to "mall-order-card__product-top"), _uA(
                                        _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 18, "pt" to _uO("className" to "mall-order-card__product-name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // The name sits in a text component limited to two
                                            // lines with ellipsis, so long names are cut off.
                                            return _uA(
                                                _tD(item.displayName)
                                            )
                                        }
                                        ), "_" to 2), 1024),
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-semibold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // The price is printed as stored after the currency
                                            // sign, with no rounding or formatting here.
                                            return _uA(
                                                "¥" + _tD(item.productPrice)
                                            )
                                        }
                                        ), "_" to 2), 1024)
                                    )),
                                    _cE("view", _uM("class" to "mall-order-card__product-bottom"), _uA(
                                        _cE("view", _uM("class" to "mall-order-card__product-meta"), _uA(
                                            if (item.skuText.length > 0) {
                                                // The SKU line renders only for non-empty text. Its
                                                // key 0 and the tags container's key 1 keep the two
                                                // conditional siblings apart.
                                                _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to "text-mall-title opacity-70")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(item.skuText)
                                                    )
                                                }
                                                ), "_" to 2), 1024)
                                            } else {
                                                // When the condition is false, a comment placeholder
                                                // fills the slot so the positions of the later
                                                // siblings stay the same.
                                                _cC("v-if", true)
                                            },
                                            if (isTrue(showRefundTag(item.isRefund) || showExchangeTag(item.isExchange))) {
                                                _cE("view", _uM("key" to 1, "class" to "mall-order-card__status-tags"), _uA(
                                                    if (isTrue(showRefundTag(item.isRefund))) {
                                                        // The refund tag uses the error type. It shares
                                                        // statusTagPt with the exchange tag, so a style
                                                        // change there affects both tags.
                                                        _cV(_component_cl_tag, _uM("key" to 0, "type" to "error", "plain" to "", "pt" to statusTagPt), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                _tD(refundTagText(item.isRefund))
                                                            )
                                                        }
                                                        ), "_" to 2), 1024)
                                                    } else {
                                                        // The placeholder keeps the exchange tag in the
                                                        // second position even when the refund tag is
                                                        // hidden.
                                                        _cC("v-if", true)
                                                    },
                                                    if (isTrue(showExchangeTag(item.isExchange))) {
                                                        // The exchange tag uses the warn type and carries
                                                        // key 1, which separates it from the refund tag.
                                                        _cV(_component_cl_tag, _uM("key" to 1, "type" to "warn", "plain" to "", "pt" to statusTagPt), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                _tD(exchangeTagText(item.isExchange))
                                                            )
                                                        }
                                                        ), "_" to 2), 1024)
                                                    } else {
                                                        // This placeholder stands in for the exchange tag
                                                        // when its code is zero or below.
                                                        _cC("v-if", true)
                                                    }
                                                ))
                                            } else {
                                                // This placeholder stands in for the whole tags
                                                // container when neither tag applies.
                                                _cC("v-if", true)
                                            }
                                        )),
                                        _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title opacity-70")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            // Shows productNum after a multiplication sign. The
                                            // quantity belongs to each row and is separate from
                                            // the order total.
                                            return _uA(
                                                "×" + _tD(item.productNum)
                                            )
                                        }
                                        ), "_" to 2), 1024)
                                    ))
                                ))
                            ))
                        }
                        ), 128)
                    )),
                    _cE("view", _uM("class" to "mall-order-card__summary"), _uA(
                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The item count comes from order.totalNum as given, not from summing
                            // productNum over the rows, so the two can differ if the data
                            // disagrees.
                            return _uA(
                                "共" + _tD(__ctx.order.totalNum) + "件商品，总金额 "
                            )
                        }
                        ), "_" to 1)),
                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title font-semibold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The amount shown is payPrice, not a sum of the product prices.
                            return _uA(
                                "¥" + _tD(__ctx.order.payPrice)
                            )
                        }
                        ), "_" to 1))
                    )),
                    _cV(unref(GenComponentsMallMallOrderActionsClass), _uM("class" to "mall-order-card__actions", "variant" to "list", "order" to orderInput.value, "cancelling" to __ctx.cancelling, "confirming" to __ctx.confirming, "deleting" to __ctx.deleting, "onCancel" to fun(payload: Any?){
                        // This handler and the ones below pass the actions bar's payload upward
                        // unchanged, so the parent sees the same data shape the actions bar
                        // emitted.
                        emit("cancel", payload)
                    }
                    , "onPay" to fun(payload: Any?){
                        emit("pay", payload)
                    }
                    , "onConfirm" to fun(payload: Any?){
                        emit("confirm", payload)
                    }
                    , "onDelete" to fun(payload: Any?){
                        emit("delete", payload)
                    }
                    , "onAftersale" to fun(payload: Any?){
                        emit("aftersale", payload)
                    }
                    , "onRefund" to fun(payload: Any?){
                        emit("refund", payload)
                    }
                    , "onExchange" to fun(payload: Any?){
                        emit("exchange", payload)
                    }
                    , "onContact" to fun(payload: Any?){
                        emit("contact", payload)
                    }
                    , "onBuyagain" to fun(payload: Any?){
                        // The event name is all lowercase, so parents listen for "buyagain",
                        // matching the emits declaration.
                        emit("buyagain", payload)
                    }
                    ), null, 8, _uA(
                        "order",
                        "cancelling",
                        "confirming",
                        "deleting",
                        "onCancel",
                        "onPay",
                        "onConfirm",
                        "onDelete",
                        "onAftersale",
                        "onRefund",
                        "onExchange",
                        "onContact",
                        "onBuyagain"
                    ))
                ))
            }
            __returned
        }
        ;
        /**
         * The component name used to register and reference this card.
         */
        var name = "mall-order-card"
        /**
         * Normalized once, on first access, from the styles0 map.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Builds a new map on each access. Its class keys must match the class names used
                // in the render function for the rules to apply.
                return _uM("mall-order-card" to _pS(_uM("marginBottom" to "16rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)")), "mall-order-card__header" to _pS(_uM("marginBottom" to "16rpx")), "mall-order-card__products" to _pS(_uM("marginBottom" to "16rpx")), "mall-order-card__product" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "mall-order-card__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)", "flexShrink" to 0)), "mall-order-card__product-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "marginLeft" to "16rpx")), "mall-order-card__product-top" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start")), "mall-order-card__product-name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "fontWeight" to "500", "color" to "rgba(51,51,51,1)", "lineHeight" to 1.4, "marginRight" to "16rpx")), "mall-order-card__product-bottom" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start", "justifyContent" to "space-between", "marginTop" to "16rpx")), "mall-order-card__product-meta" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0)), "mall-order-card__status-tags" to _pS(_uM("flexDirection" to "row", "flexWrap" to "wrap", "alignItems" to "center", "marginTop" to "8rpx")), "mall-order-card__status-tag" to _pS(_uM("height" to "36rpx", "paddingLeft" to "12rpx", "paddingRight" to "12rpx", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx")), "mall-order-card__summary" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "flex-end", "marginBottom" to "16rpx")), "mall-order-card__actions" to _pS(_uM("width" to "100%")))
            }
        /**
         * Attributes the parent passes that are not declared props fall through to the root view.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Declares the ten events the card can emit. An emit call in setup whose name is missing
         * here would not be a declared event.
         */
        var emits: Map<String, Any?> = _uM("tap" to null, "cancel" to null, "pay" to null, "confirm" to null, "delete" to null, "aftersale" to null, "refund" to null, "exchange" to null, "contact" to null, "buyagain" to null)
        /**
         * Only order is required, as an Object, and the three flags default to false when the
         * parent omits them.
         */
        var props = _nP(_uM("order" to _uM("type" to "Object", "required" to true), "cancelling" to _uM("type" to "Boolean", "default" to false), "confirming" to _uM("type" to "Boolean", "default" to false), "deleting" to _uM("type" to "Boolean", "default" to false)))
        /**
         * Lists the boolean props whose incoming values need casting before use.
         */
        var propsNeedCastKeys = _uA(
            "cancelling",
            "confirming",
            "deleting"
        )
        /**
         * Left empty because the children are either resolved by name at render time or referenced
         * directly by their class.
         */
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
