/*
 * Builds the refund-application page for one mall order. On mount it checks the orderId and type
 * props, loads the order detail, and fills reactive state with product lines, order status,
 * postage and a maximum refund amount. The user picks one reason from a fixed list and may add
 * remarks. The submit button stays disabled until a reason is chosen. Submitting sends every
 * product id and the total quantity in one request; a successful result stores the returned id and
 * opens a popup offering to go back or open the refund details. The constructor wires page
 * lifecycle hooks, while the companion's setup closure holds all state and returns the render
 * function that reads it.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.navigateBack as uni_navigateBack
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.toFixed
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

open class GenPagesSdkMallRefundApply : Page {
    /**
     * Registers the page lifecycle callbacks on this instance. Each hook either forwards to shared
     * helpers (scroller, updateTitle) or broadcasts a "page.*" event with a single null argument
     * through the global event bus.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        // Each scroll position is passed straight through to scroller, so its listeners receive
        // scrollTop as the page moves.
        onPageScroll(fun(options: OnPageScrollOptions) {
            scroller.emit(options.scrollTop)
        }
        , __ins)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        // The title is recomputed every time the page becomes visible again, not only when the
        // locale watcher set up in onLoad fires.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", *arrayOf(null))
        }
        , __ins)
        onLoad(fun(__arguments: OnLoadOptions) {
            // The watcher is registered once per load. From then on, any locale change recomputes
            // the title without waiting for the next show.
            watch(locale, fun(){
                updateTitle()
            }
            )
            uni__emit("page.onLoad", *arrayOf(null))
        }
        , __ins)
        onPageHide(fun() {
            uni__emit("page.onHide", *arrayOf(null))
        }
        , __ins)
    }
    /**
     * Declared as an optional string in props below. onMounted treats null as a parameter error
     * and stops before any request; onSubmit re-reads it and sends nothing without it.
     */
    open var orderId: String? by `$props`
    /**
     * Parsed with parseInt in onMounted and then sent as both "type" and "refundType" on submit.
     */
    open var type: String? by `$props`
    companion object {
        /**
         * Runs once per instance and creates the refs and closures shared by the async handlers
         * and the returned render function. Because the template reads the same refs the handlers
         * write, every assignment below shows up on the next render.
         */
        var setup: (__props: GenPagesSdkMallRefundApply) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkMallRefundApply
            val _cache = __ins.renderCache
            // Fixed reason labels shown as radio options. The chosen label text itself is sent as
            // refundMessage, so editing a label changes what the server receives.
            val reasonList = _uA(
                "七天无理由",
                "拍错/多拍/不想要",
                "快递/物流一直未送达",
                "货物破损/少发/漏发",
                "商品与描述不符",
                "质量问题",
                "卖家服务问题",
                "其他"
            )
            // Starts true so the first render shows the spinner. It is cleared either by the
            // failed prop check in onMounted or by the finally block of fetchOrderDetail.
            val loading = ref(true)
            val submitting = ref(false)
            // The default 1 is replaced by the parsed type prop before the order is fetched.
            val refundType = ref<Number>(1)
            val orderProducts = ref<UTSArray<OrderProductLine>>(_uA<OrderProductLine>())
            // A status of 0 is the only value for which postage stays refundable. Any other value
            // subtracts postage from the amount and shows the postage hint.
            val orderStatus = ref<Number>(0)
            val payPostage = ref<Number>(0)
            // Kept as a two-decimal string because it is shown directly after "¥". It is parsed
            // back with parseFloat only at submit time.
            val refundAmount = ref<String>("0.00")
            val refundReason = ref<String>("")
            val remarks = ref("")
            val showSuccessDialog = ref(false)
            // Stays empty when the success response carries no data. onViewDetail then falls back
            // to the refund list.
            val refundId = ref("")
            val reasons = ref(reasonList)
            // Hands both image fields of a line to productLineImage, whose result becomes the src
            // of the 60x60 thumbnail.
            val productLineImageSrc = fun(line: OrderProductLine): String {
                return productLineImage(line.image, line.productImage)
            }
            // Supplies the list key for each product row, built from orderProductId and productId.
            val orderProductLineKey = fun(line: OrderProductLine): String {
                return productLineKey(line.orderProductId, line.productId)
            }
            // Builds the style options for one reason radio by comparing it with the current
            // selection. Example: with "质量问题" selected, that row gets "text-mall-price" on both
            // icon and label. Every other row gets a "text-mall-disabled" icon and a
            // "text-mall-title" label, all at size 15.
            val reasonRadioPt = fun(reason: String): UTSJSONObject {
                val active = refundReason.value == reason
                return _uO("className" to "refund-apply__reason-item", "icon" to _uO("className" to if (active) {
                    "text-mall-price"
                } else {
                    "text-mall-disabled"
                }), "label" to _uO("className" to if (!active) {
                    "text-mall-title"
                } else {
                    "text-mall-price"
                }, "size" to 15))
            }
            // Loads one order and derives everything the form shows from it. The try/finally
            // clears loading even when the request throws or returns null, so the page does not
            // stay on the spinner.
            val fetchOrderDetail = fun(orderId: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    loading.value = true
                    try {
                        val res = await(getOrderDetail(orderId))
                        // A null detail keeps the defaults: no products, postage 0 and amount
                        // "0.00". finally still hides the spinner.
                        if (res == null) {
                            return@w
                        }
                        // The status is stored as a plain Number by parsing its base-10 string
                        // form.
                        orderStatus.value = parseInt("" + res.status.toString(10))
                        // Missing postage counts as 0, so nothing is subtracted and the postage
                        // hint stays hidden.
                        if (res.payPostage != null) {
                            payPostage.value = parseFloat("" + res.payPostage!!.toString(10))
                        } else {
                            payPostage.value = 0
                        }
                        // A null product list becomes an empty array, so mapOrderProductLines
                        // always receives an array and the loop below runs zero times.
                        val rawProducts = if (res.orderProduct != null) res.orderProduct!! else _uA<OrderProductLine>()
                        val products = mapOrderProductLines(rawProducts)
                        var pi: Number = 0
                        // Fills in skuText on every mapped line before the array is assigned. The
                        // template therefore never sees lines without their spec text.
                        while(pi < products.length){
                            products[pi].skuText = getProductSkuText(products[pi])
                            pi++
                        }
                        orderProducts.value = products
                        val total = parseFloat("" + res.payPrice.toString(10))
                        // 如果已发货，可退金额 = 商品总价 - 运费
                        val maxRefund: Number = if (!numberEquals(orderStatus.value, 0)) {
                            // Clamped at zero so postage larger than the paid price cannot give a
                            // negative amount. Example: payPrice 10 and postage 15 gives max(0,
                            // -5) = 0.
                            io.dcloud.uts.Math.max(0, total - payPostage.value)
                        } else {
                            total
                        }
                        // Example: payPrice 100 and payPostage 12 with status 2 gives 88, stored
                        // as "88.00". The same order with status 0 keeps the full "100.00".
                        refundAmount.value = maxRefund.toFixed(2)
                    }
                     finally {
                        loading.value = false
                    }
                }
                )
            }
            // Sends one refund request covering all product lines of the order. It uses the
            // reason, remarks, type and the amount computed at load time.
            val onSubmit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Returns early while a request is in flight or while no reason is chosen.
                    // This matches the footer button's disabled state, so a double tap cannot send
                    // twice.
                    if (submitting.value || refundReason.value.length == 0) {
                        return@w
                    }
                    // Read from props at call time, since the id is not kept in a ref.
                    val orderId = __props.orderId
                    if (orderId == null) {
                        return@w
                    }
                    // Set before the request so the button shows its loading label and the guard
                    // above rejects repeat calls.
                    submitting.value = true
                    // 收集退款商品ID和数量
                    val ids = _uA<String>()
                    var totalNum: Number = 0
                    var pi: Number = 0
                    // Example: lines with orderProductId 11 and 12 and productNum 2 and null give
                    // ids "11,12" and num 2. A line without orderProductId still adds its quantity
                    // but contributes no id.
                    while(pi < orderProducts.value.length){
                        val p = orderProducts.value[pi]
                        if (p.orderProductId != null) {
                            ids.push("" + p.orderProductId!!.toString(10))
                        }
                        totalNum += if (p.productNum != null) p.productNum!! else 0
                        pi++
                    }
                    // The amount is parsed back from the two-decimal string. pics is always an
                    // empty array, and mark is the empty string when no remarks were entered.
                    val res = await(applyRefund(orderId, _uO(
                        "type" to refundType.value,
                        "refundType" to refundType.value,
                        "refundPrice" to parseFloat(refundAmount.value),
                        "num" to totalNum,
                        "ids" to ids.join(","),
                        "refundMessage" to refundReason.value,
                        "mark" to remarks.value,
                        "pics" to _uA<String>()
                    )))
                    // Only a result accepted by isQuavaliaSuccess stores the id and opens the
                    // popup. Otherwise the form stays unchanged for another attempt.
                    if (isQuavaliaSuccess(res)) {
                        // data is stringified in base 10. A null data leaves refundId empty, which
                        // later sends onViewDetail to the refund list.
                        refundId.value = if (res.data == null) "" else "" + res.data.toString(10)
                        showSuccessDialog.value = true
                    }
                    // Reset after any returned response, which re-enables the button.
                    submitting.value = false
                }
                )
            }
            // Closes the popup first, then redirects to the detail page for the returned id. With
            // no id it redirects to the refund list instead.
            val onViewDetail = fun(){ 
                showSuccessDialog.value = false
                if (refundId.value.length > 0) {
                    redirectToRefundDetail(refundId.value)
                } else {
                    redirectToRefundList()
                }
             }
            // Closes the popup and steps back one page using default options.
            val onBackToOrders = fun(){ 
                showSuccessDialog.value = false
                uni_navigateBack(null)
             }
            // Calls ensureDevSdkInit before validating props, so it has run before
            // fetchOrderDetail starts a request.
            onMounted(fun(){
                ensureDevSdkInit()
                val orderId = __props.orderId
                val type = __props.type
                // If either prop is missing, the spinner is cleared and a "参数错误" toast is shown,
                // leaving an empty form. onSubmit will still refuse to send anything because
                // orderId is null.
                if (orderId === null || type === null) {
                    loading.value = false
                    uni_showToast(ShowToastOptions(title = "参数错误", icon = "none"))
                    return
                }
                // Example: type "2" becomes 2. The promise from fetchOrderDetail is not awaited,
                // so mounting finishes while loading is still true.
                refundType.value = parseInt(type)
                fetchOrderDetail(orderId)
            })
            // The returned render function reads the refs directly, so assignments made in the
            // handlers above change what it draws.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_radio = resolveEasyComponent("cl-radio", GenUniModulesCoolUiComponentsClRadioClRadioClass)
                val _component_cl_textarea = resolveEasyComponent("cl-textarea", GenUniModulesCoolUiComponentsClTextareaClTextareaClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_popup = resolveEasyComponent("cl-popup", GenUniModulesCoolUiComponentsClPopupClPopupClass)
                return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("pt" to _uO("className" to "refund-apply-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    // The navbar is always shown. The body below switches on loading.value between
                    // the loading view and the scrollable form.
                    return _uA(_cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "申请退款", "showBack" to true)), if (isTrue(loading.value)) {
                        _cE("view", _uM("key" to 0, "class" to "refund-apply__loading"), _uA(_cV(_component_cl_loading)))
                    } else {
                        // The form has three blocks: products with the refund amount, the reason
                        // radios, and remarks with a character counter.
                        _cE("scroll-view", _uM("key" to 1, "class" to "refund-apply__scroll", "scroll-y" to "true"), _uA(_cE("view", _uM("class" to "refund-apply__block"), _uA(_cE(Fragment, null, RenderHelpers.renderList(orderProducts.value, fun(p, __key, __index, _cached): Any {
                            // One row per product line, keyed by orderProductLineKey. Each row has
                            // a 60x60 aspect-fill thumbnail, a name clipped to two lines, and a
                            // meta row.
                            return _cE("view", _uM("key" to orderProductLineKey(p), "class" to "refund-apply__product"), _uA(_cV(_component_cl_image, _uM("src" to productLineImageSrc(p), "mode" to "aspectFill", "width" to 60, "height" to 60, "pt" to _uO("className" to "refund-apply__product-image")), null, 8, _uA("src")), _cE("view", _uM("class" to "refund-apply__product-body"), _uA(_cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 14, "pt" to _uO("className" to "text-mall-title mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(_tD(p.productName))
                            }
                            ), "_" to 2), 1024), _cE("view", _uM("class" to "refund-apply__product-meta"), _uA(if (isTrue(p.skuText)) {
                                _cV(_component_cl_text, _uM("key" to 0, "size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(_tD(p.skuText))
                                }
                                ), "_" to 2), 1024)
                            } else {
                                _cC("v-if", true)
                            }, _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                // Quantity is shown as "×" followed by productNum, for example
                                // "×2".
                                return _uA("×" + _tD(p.productNum))
                            }
                            ), "_" to 2), 1024)))))))
                        }
                        ), 128), _cE("view", _uM("class" to "refund-apply__amount-row"), _uA(_cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("退款金额")
                        }
                        ), "_" to 1)), _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // Shows the stored two-decimal string unchanged, for example "¥88.00".
                            return _uA("¥" + _tD(refundAmount.value))
                        }
                        ), "_" to 1)))), if (isTrue(!numberEquals(orderStatus.value, 0) && payPostage.value > 0)) {
                            _cV(_component_cl_text, _uM("key" to 0, "size" to 12, "pt" to _uO("className" to "text-mall-hint mt-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(" 商品已发出，退款不包含运费 (¥" + _tD(payPostage.value) + ") ")
                            }
                            ), "_" to 1))
                        } else {
                            _cC("v-if", true)
                        })), _cE("view", _uM("class" to "refund-apply__block"), _uA(_cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("退款原因")
                        }
                        ), "_" to 1)), _cE(Fragment, null, RenderHelpers.renderList(reasons.value, fun(item, __key, __index, _cached): Any {
                            // Each radio is bound to refundReason with its own label as value.
                            // Tapping one replaces the selection, and reasonRadioPt then restyles
                            // every row.
                            return _cV(_component_cl_radio, _uM("key" to item, "modelValue" to refundReason.value, "onUpdate:modelValue" to fun(`$event`: String){
                                refundReason.value = `$event`
                            }
                            , "value" to item, "pt" to reasonRadioPt(item)), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(_tD(item))
                            }
                            ), "_" to 2), 1032, _uA("modelValue", "onUpdate:modelValue", "value", "pt"))
                        }
                        ), 128))), _cE("view", _uM("class" to "refund-apply__block"), _uA(_cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("补充描述和凭证")
                        }
                        ), "_" to 1)), _cV(_component_cl_textarea, _uM("modelValue" to remarks.value, "onUpdate:modelValue" to fun(`$event`: String){
                            remarks.value = `$event`
                        }
                        , "placeholder" to "请补充说明（选填）", "maxlength" to 200, "border" to false, "pt" to _uO("className" to "refund-apply__textarea")), null, 8, _uA("modelValue", "onUpdate:modelValue")), _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-hint text-right mt-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(_tD(remarks.value.length) + "/200")
                        }
                        ), "_" to 1))))))
                    }
                    , if (isTrue(!loading.value)) {
                        _cV(_component_cl_footer, _uM("key" to 2), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The loading and disabled states follow the same conditions that
                            // onSubmit checks. The label switches to "提交中..." while a request is
                            // running.
                            return _uA(_cV(_component_cl_button, _uM("size" to "large", "loading" to submitting.value, "disabled" to (refundReason.value.length == 0 || submitting.value), "pt" to _uO("className" to "mall-btn-brand w-full", "label" to _uO("color" to "white")), "onClick" to onSubmit), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(_tD(if (submitting.value) {
                                    "提交中..."
                                } else {
                                    "提交退款申请"
                                }))
                            }
                            ), "_" to 1), 8, _uA("loading", "disabled")))
                        }
                        ), "_" to 1))
                    } else {
                        _cC("v-if", true)
                    }, _cV(_component_cl_popup, _uM("modelValue" to showSuccessDialog.value, "onUpdate:modelValue" to fun(`$event`: Boolean){
                        showSuccessDialog.value = `$event`
                    }
                    , "direction" to "center"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA(_cE("view", _uM("class" to "refund-apply__success-dialog"), _uA(_cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-bold text-center mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("申请已提交")
                        }
                        ), "_" to 1)), _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-secondary text-center mb-4")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("等待审核，请耐心等待")
                        }
                        ), "_" to 1)), _cE("view", _uM("class" to "refund-apply__success-actions"), _uA(_cV(_component_cl_button, _uM("size" to "large", "text" to "", "border" to "", "pt" to _uO("className" to "flex-1 bg-mall-bg-muted mx-1"), "onClick" to onBackToOrders), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("返回订单列表")
                        }
                        ), "_" to 1)), _cV(_component_cl_button, _uM("size" to "large", "type" to "error", "pt" to _uO("className" to "flex-1 mx-1"), "onClick" to onViewDetail), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA("查看退款详情")
                        }
                        ), "_" to 1)))))))
                    }
                    ), "_" to 1), 8, _uA("modelValue", "onUpdate:modelValue")))
                }
                ), "_" to 1))
            }
        }
        ;
        /**
         * Computed once, on first access, from styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { _nCS(_uA<Map<String, Map<String, Map<String, Any>>>>(styles0)) }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Both props are optional strings, so the page can mount without them; onMounted handles
         * the missing case with a toast.
         */
        var props = _nP(_uM("orderId" to _uM("type" to "String", "required" to false), "type" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA<String>()
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Maps each class name used in the render function's "class" and "className" values to its
         * style declarations.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("refund-apply-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "refund-apply__loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "refund-apply__scroll" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "height" to "100%")), "refund-apply__block" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "marginBottom" to "16rpx")), "refund-apply__product" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "refund-apply__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)")), "refund-apply__product-body" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "16rpx")), "refund-apply__product-meta" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between")), "refund-apply__amount-row" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between", "alignItems" to "center", "marginTop" to "8rpx")), "refund-apply__reason-item" to _pS(_uM("width" to "100%", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "borderBottomWidth" to "1rpx", "borderTopColor" to "rgba(245,245,245,1)", "borderRightColor" to "rgba(245,245,245,1)", "borderBottomColor" to "rgba(245,245,245,1)", "borderLeftColor" to "rgba(245,245,245,1)")), "refund-apply__textarea" to _pS(_uM("width" to "100%", "minHeight" to "160rpx", "backgroundColor" to "rgba(247,247,247,1)", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "paddingTop" to "16rpx", "paddingRight" to "16rpx", "paddingBottom" to "16rpx", "paddingLeft" to "16rpx")), "refund-apply__success-dialog" to _pS(_uM("paddingTop" to "48rpx", "paddingRight" to "32rpx", "paddingBottom" to "48rpx", "paddingLeft" to "32rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "width" to "600rpx")), "refund-apply__success-actions" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between")))
            }
    }
}
