/*
 * Renders the row of action buttons under a mall order, in a list or a detail layout, and turns
 * each tap into a named event for the parent. Setup reads the order and variant props and derives
 * a button view from them through getOrderActionView and hasOrderActions. It keeps that view in
 * two refs, which a watcher refreshes whenever the order's id, its status or the variant changes.
 * The render function reads only those refs and the loading flags, so the visible buttons follow
 * the refs rather than the raw order. Each button calls emitAction, which picks the event and its
 * payload; the parent does the actual work and reports progress back through the cancelling,
 * confirming and paying props.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.WatchOptions
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withModifiers
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.toString_number_nullable

/**
 * Props are read through properties delegated to $props, so each read returns what the parent
 * currently passes; the declared defaults live in props in the companion below.
 */
open class GenComponentsMallMallOrderActions(__ins: ComponentInternalInstance): VueComponent(__ins) {
    /**
     * A null order gives the watch key "null-<variant>" and makes currentOrderId return null.
     */
    open var order: OrderInput? by `$props`
    /**
     * Only the exact value "detail" switches on the stretched button styles and the detail size
     * rule; any other value, including the default "list", gets the compact layout.
     */
    open var variant: String by `$props`
    /**
     * Drives the loading state and label of both cancel buttons, whether the cancel button sits
     * beside the tail-pay button or the normal pay button.
     */
    open var cancelling: Boolean by `$props`
    /**
     * Read only by the confirm-receipt button, for its loading state and in-progress label.
     */
    open var confirming: Boolean by `$props`
    open var deleting: Boolean by `$props`
    /**
     * Shared by the tail-pay and pay buttons, which never appear together because they sit in
     * exclusive branches.
     */
    open var paying: Boolean by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallOrderActions) -> Any? = fun(__props): Any? {
            // The non-null assertion makes setup throw if it is ever called without an active
            // component instance.
            val __ins = getCurrentInstance()!!
            // The same instance typed as this class, which the render closure uses to read variant
            // and the loading flags.
            val _ctx = __ins.proxy as GenComponentsMallMallOrderActions
            val _cache = __ins.renderCache
            // Forwards any number of payload arguments; calling it with none sends the event bare,
            // as paytail and backhome do.
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Starts from the view computed for no order in list mode; the immediate watcher below
            // replaces it with the real order's view during setup, before the first render.
            val actionView = ref(getOrderActionView(null, "list"));
            // Gates the whole component: while it is false, the render produces only a placeholder
            // comment and no container.
            val hasActions = ref(false);
            // The comparison is exact and case-sensitive, so "Detail" or an empty string counts as
            // the list layout.
            val isDetail = computed(fun(): Boolean {
                return __props.variant == "detail";
            }
            );
            // Every helper reads the order through this, so each call sees the prop's current
            // value at that moment.
            fun currentOrder(): OrderInput? {
                return __props.order;
            }
            // Converts the order to a JSON object and looks up one key, returning "" when the
            // field is absent. Any other value is turned into a string, with numbers formatted in
            // base 10, so an orderId of 1024 yields "1024".
            fun readOrderField(order: OrderInput, key: String): String {
                if (order == null) {
                    return "";
                }
                // The conversion runs on every call, and orderWatchKey calls this twice on each
                // evaluation.
                val json = toJsonObject(order)
                val value = json.get(key)
                if (value == null) {
                    return "";
                }
                // Prefixing an empty string makes the result a non-null String whatever the
                // conversion returns.
                return "" + toString_number_nullable(value, 10);
            }
            // Returns null rather than an empty string when there is no order or no orderId. The
            // pay, confirm and delete payloads then carry null in that case.
            fun currentOrderId(): Any? {
                val order = currentOrder();
                if (order == null) {
                    return null;
                }
                val orderId = readOrderField(order, "orderId");
                if (orderId.length == 0) {
                    return null;
                }
                return orderId;
            }
            // Refreshes both refs from one read of the order and the variant. It runs only from
            // the watcher, never from the render.
            fun syncActionView() {
                val order = currentOrder();
                actionView.value = getOrderActionView(order, __props.variant);
                hasActions.value = hasOrderActions(order, __props.variant);
            }
            // Maps a button's action name to one of the declared events. pay, confirm and delete
            // send only the id in OrderIdPayload. cancel, aftersale, refund, exchange and buyagain
            // send the whole order in OrderActionPayload. paytail and backhome send nothing, and
            // contact adds the merchant phone. An action name not listed here emits nothing.
            fun emitAction(action: String) {
                val order = currentOrder();
                val orderId = currentOrderId();
                when (action) {
                    "pay" -> {
                        emit("pay", OrderIdPayload(orderId));
                    }
                    "paytail" -> {
                        emit("paytail");
                    }
                    "cancel" -> {
                        emit("cancel", OrderActionPayload(order));
                    }
                    "confirm" -> {
                        emit("confirm", OrderIdPayload(orderId));
                    }
                    "aftersale" -> {
                        emit("aftersale", OrderActionPayload(order));
                    }
                    "delete" -> {
                        emit("delete", OrderIdPayload(orderId));
                    }
                    "refund" -> {
                        emit("refund", OrderActionPayload(order));
                    }
                    "exchange" -> {
                        emit("exchange", OrderActionPayload(order));
                    }
                    "backhome" -> {
                        emit("backhome");
                    }
                    "contact" -> {
                        // The phone comes from the cached actionView, so it reflects the view as
                        // of the last watcher run.
                        emit("contact", ContactOrderPayload(order, actionView.value.merchantPhone));
                    }
                    "buyagain" -> {
                        emit("buyagain", OrderActionPayload(order));
                    }
                }
            }
            // Builds the string the watcher compares, joining orderId, status and variant with
            // hyphens. With orderId 1024, status 3 and the list variant it yields "1024-3-list";
            // with no order it yields "null-list". A change to any other order field leaves the
            // key unchanged and so does not refresh the buttons.
            fun orderWatchKey(): String {
                val order = currentOrder();
                if (order == null) {
                    return "null-${__props.variant}";
                }
                return "${readOrderField(order, "orderId")}-${readOrderField(order, "status")}-${__props.variant}";
            }
            // The watcher tracks a derived string rather than the order object. A replacement
            // order object with the same id, status and variant therefore does not trigger a
            // resync.
            watch(fun(): String {
                return orderWatchKey();
            }
            , fun(){
                syncActionView();
            }
            , WatchOptions(immediate = true));
            // The style passed through pt to the muted secondary buttons: cancel, delete, refund,
            // exchange and after-sale. In the detail layout, flex-1 lets each button take a share
            // of the row width, and the label is always dark grey.
            val buttonStyle = computed(fun(): UTSJSONObject {
                return _uO("className" to (if (isDetail.value) {
                    "mall-order-actions__btn bg-mall-bg-muted flex-1";
                } else {
                    "mall-order-actions__btn bg-mall-bg-muted";
                }
                ), "label" to _uO("color" to "#333333"));
            }
            );
            // The style for pay, tail pay, buy again and contact: a brand background with white
            // text in detail, or a danger background with price-coloured text in the list.
            val actionStyle = computed(fun(): UTSJSONObject {
                if (isDetail.value) {
                    return _uO("className" to "mall-order-actions__btn flex-1 mall-btn-brand", "label" to _uO("color" to "white"));
                }
                return _uO("className" to "mall-order-actions__btn bg-mall-danger-bg", "label" to _uO("className" to "text-mall-price"));
            }
            );
            // Used by confirm receipt and back home. It builds the same class names and label
            // styles as actionStyle, but as its own object, so editing one leaves the other as it
            // is.
            val receiptStyle = computed(fun(): UTSJSONObject {
                if (isDetail.value) {
                    return _uO("className" to "mall-order-actions__btn flex-1 mall-btn-brand", "label" to _uO("color" to "white"));
                }
                return _uO("className" to "mall-order-actions__btn bg-mall-danger-bg", "label" to _uO("className" to "text-mall-price"));
            }
            );
            // The container holds one exclusive group followed by seven independent buttons, each
            // shown by its own flag on actionView.
            return fun(): Any? {
                /**
     * Mall order action buttons
     */
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                // When there are no actions, only a placeholder comment node is rendered, and
                // there is no container for styles to size.
                return if (isTrue(hasActions.value)) {
                    // The modifier class is built from the raw variant. With "detail" it becomes
                    // "mall-order-actions--detail", which the style sheet below sets to full
                    // width.
                    _cE("view", _uM("key" to 0, "class" to _nC(_uA(
                        "mall-order-actions",
                        "mall-order-actions--" + _ctx.variant
                    ))), _uA(
                        if (isTrue(actionView.value.showTailPay)) {
                            // The first child is an if/else-if chain: showTailPay takes precedence
                            // over showCancelPay, which takes precedence over showDelete, so at
                            // most one of these groups appears even when several flags are true.
                            // Keys 0, 1 and 2 keep the branches distinct, so switching between
                            // them replaces the nodes instead of patching one into another.
                            _cE(Fragment, _uM("key" to 0), _uA(
                                _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to _ctx.cancelling, "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                    emitAction("cancel");
                                }
                                , _uA(
                                    "stop"
                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(if (_ctx.cancelling) {
                                            "取消中...";
                                        } else {
                                            "取消订单";
                                        }
                                        )
                                    );
                                }
                                ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                    "loading",
                                    "pt",
                                    "onClick"
                                )),
                                _cV(_component_cl_button, _uM("size" to "small", "loading" to _ctx.paying, "pt" to actionStyle.value, "onClick" to withModifiers(fun(){
                                    // Tail pay emits paytail with neither the order nor its id.
                                    emitAction("paytail");
                                }
                                , _uA(
                                    "stop"
                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(if (_ctx.paying) {
                                            "支付中...";
                                        } else {
                                            "支付尾款";
                                        }
                                        )
                                    );
                                }
                                ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                    "loading",
                                    "pt",
                                    "onClick"
                                ))
                            ), 64 /* STABLE_FRAGMENT */)
                        } else if (isTrue(actionView.value.showCancelPay)) {
                            // This branch pairs the same cancel button with a pay button that
                            // emits pay with the order id.
                            _cE(Fragment, _uM("key" to 1), _uA(
                                _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to _ctx.cancelling, "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                    emitAction("cancel");
                                }
                                , _uA(
                                    "stop"
                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(if (_ctx.cancelling) {
                                            "取消中...";
                                        } else {
                                            "取消订单";
                                        }
                                        )
                                    );
                                }
                                ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                    "loading",
                                    "pt",
                                    "onClick"
                                )),
                                _cV(_component_cl_button, _uM("size" to "small", "loading" to _ctx.paying, "pt" to actionStyle.value, "onClick" to withModifiers(fun(){
                                    emitAction("pay");
                                }
                                , _uA(
                                    "stop"
                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(if (_ctx.paying) {
                                            "支付中...";
                                        } else {
                                            "立即支付";
                                        }
                                        )
                                    );
                                }
                                ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                    "loading",
                                    "pt",
                                    "onClick"
                                ))
                            ), 64 /* STABLE_FRAGMENT */)
                        } else if (isTrue(actionView.value.showDelete)) {
                            // Delete shows a fixed label with no loading indicator, and sends the
                            // order id.
                            _cV(_component_cl_button, _uM("key" to 2, "size" to "small", "text" to "", "border" to "", "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("delete");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "删除订单"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            // The comment node fills this child position when no group applies, so
                            // the siblings that follow keep their places in the array.
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showRefund)) {
                            // From here on, each button is independent: any combination of refund,
                            // exchange, after-sale, confirm, back home, buy again and contact can
                            // appear together, always in this order.
                            _cV(_component_cl_button, _uM("key" to 3, "size" to "small", "text" to "", "border" to "", "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("refund");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "申请退款"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showExchange)) {
                            // Exchange emits the whole order, like refund and after-sale.
                            _cV(_component_cl_button, _uM("key" to 4, "size" to "small", "text" to "", "border" to "", "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("exchange");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "申请换货"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showAfterSale)) {
                            _cV(_component_cl_button, _uM("key" to 5, "size" to "small", "text" to "", "border" to "", "pt" to buttonStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("aftersale");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "申请售后"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showConfirmReceipt)) {
                            // It emits the order id, which is null when the order has none.
                            _cV(_component_cl_button, _uM("key" to 6, "size" to "small", "loading" to _ctx.confirming, "pt" to receiptStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("confirm");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(if (_ctx.confirming) {
                                        "确认中...";
                                    } else {
                                        "确认收货";
                                    }
                                    )
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "loading",
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showBackHome)) {
                            // Back home uses the receipt style and emits no payload.
                            _cV(_component_cl_button, _uM("key" to 7, "size" to "small", "pt" to receiptStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("backhome");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "返回首页"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showBuyAgain)) {
                            // Buy again sends the whole order so the parent can rebuild a purchase
                            // from it.
                            _cV(_component_cl_button, _uM("key" to 8, "size" to "small", "pt" to actionStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("buyagain");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "再次购买"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(actionView.value.showContactMerchant)) {
                            // Contact emits the order together with the merchant phone held in
                            // actionView.
                            _cV(_component_cl_button, _uM("key" to 9, "size" to "small", "pt" to actionStyle.value, "onClick" to withModifiers(fun(){
                                emitAction("contact");
                            }
                            , _uA(
                                "stop"
                            ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "联系商家"
                                );
                            }
                            ), "_" to 1 /* STABLE */), 8 /* PROPS */, _uA(
                                "pt",
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                    ), 2 /* CLASS */)
                } else {
                    _cC("v-if", true)
                };
            }
            ;
        }
        var name = "mall-order-actions";
        /**
         * Declared events.
         */
        var emits: Map<String, Any?> = _uM("cancel" to null, "pay" to null, "paytail" to null, "confirm" to null, "delete" to null, "aftersale" to null, "refund" to null, "exchange" to null, "backhome" to null, "buyagain" to null, "contact" to null);
        /**
         * order defaults to null, variant to "list" and every flag to false, so a bare usage
         * renders the list layout with no loading indicators.
         */
        var props = _nP(_uM("order" to _uM("type" to "Object", "default" to null), "variant" to _uM("type" to "String", "default" to "list"), "cancelling" to _uM("type" to "Boolean", "default" to false), "confirming" to _uM("type" to "Boolean", "default" to false), "deleting" to _uM("type" to "Boolean", "default" to false), "paying" to _uM("type" to "Boolean", "default" to false)));
        /**
         * All six declared props are listed here.
         */
        var propsNeedCastKeys = _uA(
            "order",
            "variant",
            "cancelling",
            "confirming",
            "deleting",
            "paying"
        );
        /**
         * Built from styles0 on first access, then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * A getter, so each read builds a fresh map; only the lazy styles property above caches
         * the result.
         */
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // The container lays buttons out in a wrapping row aligned to the right. Button
                // rules hold a plain entry and one keyed by the detail container's class. The
                // detail entry sets each button to 240rpx by 70rpx with a 24rpx right margin and
                // no left or bottom margin, in place of the plain 64rpx height, 16rpx left margin
                // and 8rpx bottom margin.
                return _uM("mall-order-actions" to _pS(_uM("flexDirection" to "row", "flexWrap" to "wrap", "justifyContent" to "flex-end", "alignItems" to "center")), "mall-order-actions--detail" to _pS(_uM("width" to "100%")), "mall-order-actions__btn" to _uM("" to _uM("paddingTop" to 0, "paddingRight" to "16rpx", "paddingBottom" to 0, "paddingLeft" to "16rpx", "minWidth" to 0, "height" to "64rpx", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "marginLeft" to "16rpx", "marginBottom" to "8rpx"), ".mall-order-actions--detail " to _uM("width" to "240rpx", "height" to "70rpx", "marginLeft" to 0, "marginRight" to "24rpx", "marginBottom" to 0)))
            }
        var inheritAttrs = true;
        /**
         * Empty because cl-button is resolved inside the render closure instead of being
         * registered here.
         */
        var components: Map<String, CreateVueComponent> = _uM();
        var inject: Map<String, Map<String, Any?>> = _uM();
    }
}
