/*
 * Shows the detail page for one mall order. On mount it reads the id prop, loads the order through
 * getOrderDetail, normalises it into an OrderDetail in the order ref, and renders a loading view,
 * a not-found view or the full detail from that ref. Computed values built from order drive the
 * status hero, the pay countdown and the address, product, logistics, price and info cards, while
 * orderInput feeds the footer actions. After a successful cancel, receipt or payment,
 * fetchOrderDetail runs again to show the server's new state. onPayOrder fills the pay sheet refs
 * before showing the sheet, and onClosePaySheet resets them.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.getSystemInfoSync as uni_getSystemInfoSync
import io.dcloud.uniapp.extapi.navigateBack as uni_navigateBack
import io.dcloud.uniapp.extapi.setClipboardData as uni_setClipboardData
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataOptions
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * A page component whose two props, id and from, select and tag the order. All per-instance state
 * lives in the closures built by the companion setup function, not in class fields.
 */
open class GenPagesSdkMallOrderDetail : io.dcloud.uniapp.framework.Page {
    /**
     * Registers the page lifecycle hooks against this instance. Scrolling and reaching the bottom
     * are forwarded to the shared scroller. Show, load and hide are announced through the global
     * uni event bus so other code can react to page transitions.
     */
    constructor(__ins: io.dcloud.uniapp.vue.ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        // Passes only the scrollTop number from the scroll event to scroller; the other fields of
        // the event are not forwarded.
        onPageScroll(fun(res: OnPageScrollOptions) {
            scroller.emit(res.scrollTop)
        }
        , __ins)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        // The title is refreshed before page.onShow is emitted, so listeners on that event see the
        // updated title.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        // The locale watcher is registered inside onLoad, so the title follows locale changes from
        // load onwards. Each call to this hook adds a further watcher.
        onLoad(fun(options: OnLoadOptions) {
            watch(locale, fun() {
                updateTitle()
            }
            )
            uni__emit("page.onLoad", null)
        }
        , __ins)
        onPageHide(fun() {
            uni__emit("page.onHide", null)
        }
        , __ins)
    }
    
    /**
     * Order id read in onMounted. When it is null or an empty string, no request is made and an
     * invalid-id toast is shown instead.
     */
    open var id: String? by `$props`
    
    /**
     * Entry source; it is copied into OrderDetail.from and the detail_expose tracking payload,
     * with an empty string when absent.
     */
    open var from: String? by `$props`
    
    companion object {
        /**
         * Builds all page state as refs and computed values, defines the handlers that mutate it,
         * and returns the render function that reads it. Every closure below shares the same order
         * ref, so replacing order.value re-derives every computed value at once.
         */
        var setup: (props: GenPagesSdkMallOrderDetail) -> Any? = fun(props: GenPagesSdkMallOrderDetail): Any? {
            // The !! makes setup throw when it is called outside an active component instance.
            val __ins = getCurrentInstance()!!
            val ctx = __ins.proxy as GenPagesSdkMallOrderDetail
            val renderCache = __ins.renderCache
            // Null until the first fetch completes. It is set back to null when getOrderDetail
            // returns null, and the render function then shows the not-found state.
            val order = ref<OrderDetail?>(null)
            // Rebuilt from the current order whenever order.value is replaced; it stays null while
            // no order is loaded, which hides the footer actions.
            val orderInput = computed<OrderInput?>(fun(): OrderInput? {
                val o = order.value
                return if (o == null) {
                    null
                } else {
                    toOrderInputFromDetail(o)
                }
            }
            )
            // Starts true so the first render shows the spinner. fetchOrderDetail and the
            // invalid-id path in onMounted are the places that set it false.
            val loading = ref(true)
            // The default of 44 is used until initBackButtonTop replaces it from the system status
            // bar height.
            val topPosition = ref<Number>(44)
            val ui = useUi()
            val showPaySheet = ref(false)
            val payTypes = ref(UTSArray<PayTypeItem>())
            // Preselects the PAY_WEIXIN type. onPayOrder overwrites it with resolveSelectedPayType
            // before the sheet opens.
            val selectedPayType = ref(PAY_WEIXIN)
            // Placeholder summary with an amount of "0.00". onPayOrder replaces it with
            // buildPaySheetSummary output before the sheet becomes visible, so the placeholder is
            // not shown through onPayOrder.
            val paySheetSummary = ref<PaySheetSummaryType>(PaySheetSummaryType("", "", "0.00", ""))
            val paySheetSubmitting = ref(false)
            // True only when a loaded order has a non-empty userAddress after strOrEmpty. The same
            // flag also sets the hero's hasList prop.
            val showAddressCard = computed<Boolean>(fun(): Boolean {
                val o = order.value ?: return false
                return strOrEmpty(o.userAddress).length > 0
            }
            )
            // Requires status 1 or 3, paid equal to 1 and a non-empty deliveryId. Example: status
            // 3, paid 1, deliveryId "SF1" gives true; status 1 with paid 0 gives false whatever
            // the deliveryId.
            val showLogisticsCard = computed<Boolean>(fun(): Boolean {
                val o = order.value ?: return false
                return (numberEquals(o.status, 1) || numberEquals(o.status, 3)) && numberEquals(o.paid, 1) && strOrEmpty(o.deliveryId).length > 0
            }
            )
            val showShopHeader = computed<Boolean>(fun(): Boolean {
                val o = order.value ?: return false
                return strOrEmpty(o.merName).length > 0
            }
            )
            // Single-character avatar fallback used when hasShopAvatar is false. Example: merName
            // "Acme" gives "A"; an empty or missing name gives "店".
            val shopFirstChar = computed<String>(fun(): String {
                val o = order.value ?: return "店"
                val n = strOrEmpty(o.merName)
                return if (n.length > 0) {
                    n.substring(0, 1)
                } else {
                    "店"
                }
            }
            )
            val shopAvatar = computed<String>(fun(): String {
                val o = order.value ?: return ""
                return strOrEmpty(o.merAvatar)
            }
            )
            // Chooses between the image avatar and the shopFirstChar text inside the shop header.
            val hasShopAvatar = computed<Boolean>(fun(): Boolean {
                return shopAvatar.value.length > 0
            }
            )
            // Prefers totalPrice and falls back to payPrice; the value is passed through
            // unformatted. Example: totalPrice null and payPrice 59.9 renders "¥59.9". Without an
            // order it yields the string "0.00".
            val productPrice = computed<Any?>(fun(): Any? {
                val o = order.value ?: return "0.00"
                if (o.totalPrice != null) {
                    return o.totalPrice!!
                }
                return o.payPrice
            }
            )
            // Despite the name, this is the delivery name shown in the logistics card. strOr is
            // given the fallback "快递配送", which is also returned while no order is loaded.
            val postage = computed<String>(fun(): String {
                val o = order.value ?: return "快递配送"
                return strOr(o.deliveryName, "快递配送")
            }
            )
            val createTime = computed<String>(fun(): String {
                val o = order.value ?: return "-"
                return strOr(o.createTime, "-")
            }
            )
            // Turns couponPrice into a number by way of its base-10 string and parseFloat; the
            // price card shows the discount row only when the result is above 0. Example: a
            // couponPrice of 5 gives 5 and shows "-¥5"; a null couponPrice gives 0 and hides the
            // row.
            val couponPrice = computed<Number>(fun(): Number {
                val o = order.value
                if (o != null && o.couponPrice != null) {
                    return parseFloat("" + o.couponPrice!!.toString(10))
                }
                return 0
            }
            )
            // Asks hasOrderActions whether the "detail" variant has any button for this order.
            // When it does not, the footer is not rendered.
            val showOrderActions = computed<Boolean>(fun(): Boolean {
                val input = orderInput.value ?: return false
                return hasOrderActions(input, "detail")
            }
            )
            val statusText = computed<String>(fun(): String {
                val o = order.value ?: return ""
                return getStatusDisplay(o.status, o.paid).statusText
            }
            )
            // For an order that isPendingPay accepts, the description becomes the amount due.
            // Example: payPrice 12.5 gives "需付款：￥12.5". Otherwise the description text from
            // getStatusDisplay is used.
            val statusDesc = computed<String>(fun(): String {
                val o = order.value ?: return ""
                if (isPendingPay(o.status, o.paid)) {
                    return "需付款：￥" + o.payPrice.toString(10)
                }
                return getStatusDisplay(o.status, o.paid).statusDescription
            }
            )
            // The countdown needs both a pending-pay order and a non-empty expireTime. When either
            // is missing, the hero falls back to statusDesc as its plain subtitle.
            val showCountdown = computed<Boolean>(fun(): Boolean {
                val o = order.value ?: return false
                if (!isPendingPay(o.status, o.paid)) {
                    return false
                }
                return o.expireTime != null && o.expireTime!!.length > 0
            }
            )
            // Read only inside the countdown slot, which is rendered only when showCountdown is
            // true, so the empty-string result is not passed to the countdown from that slot.
            val countdownTarget = computed<String>(fun(): String {
                val o = order.value
                if (o != null && o.expireTime != null) {
                    return o.expireTime!!
                }
                return ""
            }
            )
            // Created once in setup so every render passes the same object to cl-countdown instead
            // of allocating a new one.
            val countdownPt = _uO("className" to "order-detail__countdown")
            // Footer re-renders only when the action visibility or order state changes
            val cache = useCache(fun(): UTSArray<Any?> {
                val o = order.value
                return if (o == null) {
                    _uA(showOrderActions.value)
                } else {
                    _uA(showOrderActions.value, o.status, o.paid)
                }
            }
            ).cache
            // Built once and reused for every refund tag in the product list.
            val setup_refundTagStyleInner = _uO("className" to "order-detail__refund-tag-inner bg-mall-danger-bg border-mall-price", "text" to _uO("className" to "text-mall-price"))
            // Looks the status up in LINE_REFUND_STATUS_TEXTS and falls back to "退款中" when
            // mapGetOr finds no entry.
            val setup_refundStatusText = fun(refundStatus: Number?): String {
                return mapGetOr(LINE_REFUND_STATUS_TEXTS, refundStatus, "退款中")
            }
            // A tag shows only for a refund status above zero; numOr maps null to 0, so lines
            // without isRefund show no tag.
            val setup_showRefundTag = fun(refundStatus: Number?): Boolean {
                return numOr(refundStatus, 0) > 0
            }
            val setup_refundTagText = fun(refundStatus: Number?): String {
                return setup_refundStatusText(numOr(refundStatus, 0))
            }
            // Loads one order and publishes it into order. loading is set true first, the response
            // is normalised, and loading is set false last. Callers after cancel, receipt and
            // payment do not await it, so their promises settle before the reload completes.
            val fetchOrderDetail = fun(id: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Set on every call, so a refresh after an action briefly swaps the detail
                    // view back to the spinner.
                    loading.value = true
                    // If getOrderDetail rejects, the await throws here and none of the later lines
                    // run, so loading keeps the true value set above.
                    val data = await(getOrderDetail(id))
                    // A null response clears any previously shown order, so the page switches to
                    // the not-found state instead of keeping stale data.
                    if (data == null) {
                        order.value = null
                        loading.value = false
                        return@w
                    }
                    // status and paid are read from a JSON view of the response through
                    // jsonIntField with a default of 0. A missing field therefore counts as 0, not
                    // null, which is what the numberEquals checks in the computed values compare
                    // against.
                    val orderJson = toJsonObject(data)
                    val status = jsonIntField(orderJson, "status", 0)
                    val paid = jsonIntField(orderJson, "paid", 0)
                    // A null orderProduct becomes an empty array, so the product card is skipped
                    // rather than failing.
                    val rawProducts = mapOrderProductLines(if (data.orderProduct != null) {
                        data.orderProduct!!
                    } else {
                        UTSArray()
                    })
                    val orderProduct = UTSArray<OrderProductLine>()
                    // Copies each raw line and adds the display fields the template reads: image
                    // through productLineImage, displayName, lineKey and skuText. isRefund is
                    // normalised to 0 when null.
                    var i: Number = 0
                    while (i < rawProducts.length) {
                        val line = rawProducts[i]
                        // lineKey comes from productLineKey over orderProductId and productId and
                        // becomes the key of each rendered product row.
                        orderProduct.push(OrderProductLine(orderProductId = line.orderProductId, productId = line.productId, productSku = line.productSku, productName = line.productName, storeName = line.storeName, productPrice = line.productPrice, productNum = line.productNum, productImage = line.productImage, image = productLineImage(line.image, line.productImage), displayName = productLineName(line.productName, line.storeName), lineKey = productLineKey(line.orderProductId, line.productId), cartInfo = line.cartInfo, isRefund = numOr(line.isRefund, 0), isExchange = line.isExchange, refundSwitch = line.refundSwitch, skuText = getProductSkuText(line)))
                        i++
                    }
                    // The order-level refundSwitch is true when any line has refundSwitch equal to
                    // 1. The scan stops at the first match. Example: lines with 0, 1, 0 stop at
                    // the second line with true.
                    var _refundSwitch = false
                    var j: Number = 0
                    while (j < orderProduct.length) {
                        if (numberEquals(orderProduct[j].refundSwitch, 1)) {
                            _refundSwitch = true
                            break
                        }
                        j++
                    }
                    // Builds the stored order. Text fields go through strOrEmpty or strOr,
                    // maskedPhone is derived from userPhone, deliveryName defaults to "快递配送",
                    // payPostage defaults to "0.00" and createTime defaults to "-", so the cards
                    // can print them without null checks.
                    order.value = OrderDetail(orderId = data.orderId, groupOrderId = data.groupOrderId, orderSn = data.orderSn, status = status, paid = paid, payPrice = data.payPrice, totalPrice = data.totalPrice, totalNum = data.totalNum, expireTime = data.expireTime, merId = data.merId, merName = strOrEmpty(data.merName), merAvatar = strOrEmpty(data.merAvatar), orderProduct = orderProduct, userAddress = data.userAddress, realName = data.realName, userPhone = data.userPhone, maskedPhone = maskPhone(strOrEmpty(data.userPhone)), refundSwitch = _refundSwitch, canExchange = boolOr(data.canExchange, false), from = strOr(props.from, ""), fromPage = data.fromPage, phone = data.phone, merContactPhone = data.merContactPhone, deliveryId = data.deliveryId, deliveryName = strOr(data.deliveryName, "快递配送"), payPostage = if (data.payPostage != null) {
                        data.payPostage!!
                    } else {
                        "0.00"
                    }, couponPrice = data.couponPrice, createTime = strOr(data.createTime, "-"), payTime = data.payTime)
                    // Tracking runs only after a non-null response, using the id argument and the
                    // from prop.
                    trackMallEvent("order", "detail_expose", _uO("orderId" to id, "from" to strOr(props.from, "")))
                    loading.value = false
                })
            }
            // Called when the pay countdown finishes. It reloads the order so the status reported
            // by the server after expiry replaces the pending-pay view. Without a usable id prop
            // it does nothing.
            val onPayCountdownDone = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val id = props.id
                    if (id == null || id.length == 0) {
                        return@w
                    }
                    await(fetchOrderDetail(id))
                })
            }
            // Cancels the order by groupOrderId when one is present and by orderId otherwise. The
            // reload afterwards always uses orderId.
            val onConfirmCancel = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val o = order.value ?: return@w
                    val res = await(cancelOrder(if (o.groupOrderId != null) {
                        o.groupOrderId!!
                    } else {
                        o.orderId
                    }))
                    // Only a result strictly equal to true counts as success; false or null leaves
                    // the page as it is with no toast.
                    if (res == true) {
                        uni_showToast(ShowToastOptions(title = "订单已取消", icon = "success"))
                        fetchOrderDetail("" + o.orderId.toString(10))
                    }
                })
            }
            val onConfirmReceiptSubmit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val o = order.value ?: return@w
                    // Receipt is confirmed by orderId alone; the follow-up mirrors cancellation,
                    // with a toast and a reload on a true result.
                    val res = await(takeOrder(o.orderId))
                    if (res == true) {
                        uni_showToast(ShowToastOptions(title = "确认收货成功", icon = "success"))
                        fetchOrderDetail("" + o.orderId.toString(10))
                    }
                })
            }
            // Pays with the given type, using an OrderInput rebuilt from the snapshot o passed in.
            // A true result shows a success toast and reloads. Any other result, including null,
            // shows the failure toast and does not reload.
            val doPay = fun(o: OrderDetail, payType: String?): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val ok = await(executeOrderPay(ExecuteOrderPayOptions(toOrderInputFromDetail(o), o.orderId, payType)))
                    if (ok == true) {
                        uni_showToast(ShowToastOptions(title = "支付成功", icon = "success"))
                        fetchOrderDetail("" + o.orderId.toString(10))
                        return@w
                    }
                    uni_showToast(ShowToastOptions(title = "支付失败", icon = "none"))
                })
            }
            val onBack = fun() {}
            // With more than one page on the stack it goes back; when this page is the only one it
            // redirects to the mall home.
            val onEmptyBack = fun() {
                if (getCurrentPages().length > 1) {
                    uni_navigateBack(null)
                    return
                }
                redirectToMallHome()
            }
            // Places the back button just below the status bar
            val initBackButtonTop = fun() {
                try {
                    val res = uni_getSystemInfoSync()
                    // Status bar height plus 8. Example: statusBarHeight 24 gives 32; a null
                    // height gives 20 + 8 = 28; any exception from getSystemInfoSync keeps the
                    // layout usable with 44.
                    topPosition.value = (if (res.statusBarHeight != null) {
                        res.statusBarHeight!!
                    } else {
                        20
                    }) + 8
                } catch (e: Throwable) {
                    topPosition.value = 44
                }
            }
            val onBackToMallHome = fun() {
                redirectToMallHome()
            }
            // Copies orderSn converted to a string; nothing happens when no order is loaded or
            // orderSn is null. The toast is shown only from the clipboard success callback.
            val onCopyOrderSn = fun() {
                val o = order.value ?: return
                if (o.orderSn != null) {
                    uni_setClipboardData(SetClipboardDataOptions(data = "" + o.orderSn!!, success = fun(res: SetClipboardDataSuccess) {
                        uni_showToast(ShowToastOptions(title = "已复制", icon = "none"))
                    }
                    ))
                }
            }
            // A null productId ends the call, so image taps on lines without a product id do
            // nothing.
            val onProductImageTap = fun(productId: Any?) {
                if (productId == null) {
                    return
                }
                navigateToProductDetail(productId, "order")
            }
            // Opens the shop only when merId is present; the header itself shows whenever merName
            // is non-empty, so a header without merId ignores taps.
            val onShopHeaderTap = fun() {
                val o = order.value ?: return
                if (o.merId != null) {
                    navigateToShop(o.merId!!)
                }
            }
            // Only the first product line is used; an order with several products opens the detail
            // of the first one.
            val onBuyAgain = fun() {
                val o = order.value ?: return
                if (!numberEquals(o.orderProduct.length, 0)) {
                    val productId = o.orderProduct[0].productId
                    if (productId != null) {
                        navigateToProductDetail(productId)
                    }
                }
            }
            // Opens a confirm dialog; only the "confirm" action starts onConfirmCancel, and any
            // other action string closes without a request.
            val onCancelOrder = fun() {
                ui.showConfirm(ClConfirmOptions(
                    "确认取消订单？",
                    "取消后订单将无法恢复",
                    fun(action: String) {
                        if (action == "confirm") {
                            onConfirmCancel()
                        }
                    },
                    confirmText = "确认取消"
                ))
            }
            // Same confirm pattern as cancellation; the receipt call is made only when the dialog
            // reports "confirm".
            val onConfirmReceipt = fun() {
                ui.showConfirm(ClConfirmOptions("确认收到货了吗", "为保证你的售后权益，请收到商品确认无误后再确认收货", fun(action: String) {
                    if (action == "confirm") {
                        onConfirmReceiptSubmit()
                    }
                }, confirmText = "确认"))
            }
            // Loads the pay methods for the order amount. When shouldDirectWechatPay accepts them,
            // payment runs at once with PAY_WEIXIN and no sheet appears. Otherwise the methods,
            // preselected type and summary are stored first and showPaySheet is set last, so the
            // sheet opens with current values.
            val onPayOrder = fun() {
                val o = order.value ?: return
                val methods = loadUserPayMethods(o.payPrice)
                if (shouldDirectWechatPay(methods)) {
                    doPay(o, PAY_WEIXIN)
                    return
                }
                payTypes.value = methods
                selectedPayType.value = resolveSelectedPayType(methods)
                paySheetSummary.value = buildPaySheetSummary(toOrderInputFromDetail(o))
                showPaySheet.value = true
            }
            val onApplyAfterSale = fun() {
                uni_showToast(ShowToastOptions(title = "售后申请页 Phase 2", icon = "none"))
            }
            val onApplyRefund = fun() {
                val o = order.value ?: return
                navigateToRefundType(o.orderId)
            }
            val onApplyExchange = fun() {
                uni_showToast(ShowToastOptions(title = "换货申请页 Phase 2", icon = "none"))
            }
            val onContactMerchant = fun(payload: ContactOrderPayload) {
                showMerchantContactPhone(payload.phone)
            }
            // Also clears paySheetSubmitting, so a sheet reopened after closing does not show a
            // stale submitting state.
            val onClosePaySheet = fun() {
                showPaySheet.value = false
                paySheetSubmitting.value = false
            }
            // Only the selection ref changes here; no payment starts until the sheet confirms.
            val onPayTypeChange = fun(payload: PayTypePayload) {
                selectedPayType.value = payload.type
            }
            // Marks the sheet as submitting for the whole payment, then closes it whether doPay
            // reported success or failure; doPay's own toasts report the outcome.
            val onPaySheetConfirm = fun(payload: PayTypePayload): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val o = order.value ?: return@w
                    paySheetSubmitting.value = true
                    await(doPay(o, payload.type))
                    paySheetSubmitting.value = false
                    showPaySheet.value = false
                })
            }
            // Runs ensureDevSdkInit and positions the back button before any request. With a
            // missing or empty id it stops the spinner and shows a toast instead of fetching,
            // which leaves order null and leads to the not-found view.
            onMounted(fun() {
                ensureDevSdkInit()
                initBackButtonTop()
                val id = props.id
                if (id == null || id.length == 0) {
                    loading.value = false
                    uni_showToast(ShowToastOptions(title = "订单ID无效", icon = "none"))
                    return
                }
                fetchOrderDetail(id)
            }
            )
            // Render function. Page content is one of three keyed fragments: key 0 for loading,
            // key 1 for a null order, key 2 for the detail. After it come the optional footer with
            // key 3 and the payment sheet, which is always mounted.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_countdown = resolveEasyComponent("cl-countdown", GenUniModulesCoolUiComponentsClCountdownClCountdownClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_tag = resolveEasyComponent("cl-tag", GenUniModulesCoolUiComponentsClTagClTagClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("pt" to _uO("className" to "order-detail-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        if (isTrue(loading.value)) {
                            _cE(Fragment, _uM("key" to 0), _uA(
                                _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "订单详情", "showBack" to true, "placeholder" to true)),
                                _cE("view", _uM("class" to "mall-u-loading"), _uA(
                                    _cV(_component_cl_loading)
                                ))
                            ), 64)
                        } else if (order.value == null) {
                            // Shown when loading has finished and order is null, either from a
                            // null fetch result or, through the onMounted path, from an invalid
                            // id; its button calls onEmptyBack.
                            _cE(Fragment, _uM("key" to 1), _uA(
                                _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "订单详情", "showBack" to true, "placeholder" to true)),
                                _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("text" to "订单不存在", "showButton" to true, "buttonText" to "返回", "onButtonclick" to onEmptyBack))
                            ), 64)
                        } else {
                            // Every order.value!! inside this fragment relies on the preceding
                            // else-if having ruled out a null order in the same render.
                            _cE(Fragment, _uM("key" to 2), _uA(
                                _cV(unref(GenComponentsMallMallBackButtonClass), _uM("top" to topPosition.value, "onBack" to onBack), null, 8, _uA("top")),
                                _cV(unref(GenComponentsMallMallDetailHeroClass), _uM("title" to statusText.value, "subtitle" to if (showCountdown.value) {
                                    ""
                                } else {
                                    statusDesc.value
                                }, "hasList" to showAddressCard.value, "safeTop" to 0), createSlots(_uM("list" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        if (isTrue(showAddressCard.value)) {
                                            _cE("view", _uM("key" to 0, "class" to "order-detail__address-card"), _uA(
                                                _cE("view", _uM("class" to "order-detail__address-body"), _uA(
                                                    _cE("view", _uM("class" to "order-detail__address-contact"), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-semibold mr-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(_tD(order.value!!.realName))
                                                        }), "_" to 1)),
                                                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-semibold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(_tD(order.value!!.maskedPhone))
                                                        }), "_" to 1))
                                                    )),
                                                    _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA("收货地址：" + _tD(order.value!!.userAddress))
                                                    }), "_" to 1))
                                                ))
                                            ))
                                        } else {
                                            _cC("v-if", true)
                                        }
                                    )
                                }), "_" to 2), _uA(
                                    if (isTrue(showCountdown.value)) {
                                        _uM("name" to "subtitle", "fn" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _cE("view", _uM("class" to "order-detail__hero-subtitle"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white text-center")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA("需付款：￥" + _tD(order.value!!.payPrice))
                                                    }), "_" to 1)),
                                                    _cE("view", _uM("class" to "order-detail__hero-countdown"), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA("剩余 ")
                                                        }), "_" to 1)),
                                                        _cV(_component_cl_countdown, _uM("datetime" to countdownTarget.value, "format" to "{d}天{h}:{m}:{s}", "hide-zero" to "", "pt" to countdownPt, "onDone" to onPayCountdownDone), _uM("item" to withScopedSlotCtx(fun(slotProps: GenUniModulesCoolUiComponentsClCountdownClCountdownSlotDataItem): UTSArray<Any> {
                                                            val item = slotProps.item
                                                            return _uA(
                                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(_tD(item.value))
                                                                }), "_" to 2), 1024)
                                                            )
                                                        }), "_" to 1), 8, _uA("datetime")),
                                                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(" 自动关闭")
                                                        }), "_" to 1))
                                                    ))
                                                ))
                                            )
                                        }), "key" to "0")
                                    } else {
                                        null
                                    }
                                )), 1032, _uA("title", "subtitle", "hasList")),
                                _cE("view", _uM("class" to "order-detail__main"), _uA(
                                    if (order.value!!.orderProduct.length > 0) {
                                        _cE("view", _uM("key" to 0, "class" to "order-detail__products-card"), _uA(
                                            if (isTrue(showShopHeader.value)) {
                                                _cE("view", _uM("key" to 0, "class" to "order-detail__shop-header", "onClick" to onShopHeaderTap), _uA(
                                                    _cE("view", _uM("class" to "order-detail__shop-avatar"), _uA(
                                                        if (isTrue(hasShopAvatar.value)) {
                                                            _cV(_component_cl_image, _uM("key" to 0, "src" to shopAvatar.value, "mode" to "aspectFill", "width" to 22, "height" to 22, "pt" to _uO("className" to "order-detail__shop-avatar-img")), null, 8, _uA("src"))
                                                        } else {
                                                            _cV(_component_cl_text, _uM("key" to 1, "size" to 11, "pt" to _uO("className" to "text-surface font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(_tD(shopFirstChar.value))
                                                            }), "_" to 1))
                                                        }
                                                    )),
                                                    _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 1, "size" to 16, "pt" to _uO("className" to "order-detail__shop-name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(_tD(order.value!!.merName))
                                                    }), "_" to 1)),
                                                    _cV(_component_cl_icon, _uM("name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-title dark-colon-text-surface-50")))
                                                ))
                                            } else {
                                                _cC("v-if", true)
                                            },
                                            _cE(Fragment, null, RenderHelpers.renderList(order.value!!.orderProduct, fun(line: OrderProductLine, index: Number, __index: Number, _cached: Any?): Any {
                                                return _cE("view", _uM("key" to line.lineKey, "class" to "order-detail__product-item"), _uA(
                                                    _cV(_component_cl_image, _uM("src" to line.image, "mode" to "aspectFill", "width" to 80, "height" to 80, "pt" to _uO("className" to "order-detail__product-image"), "onClick" to fun() {
                                                        onProductImageTap(line.productId)
                                                    }), null, 8, _uA("src", "onClick")),
                                                    _cE("view", _uM("class" to "order-detail__product-info"), _uA(
                                                        _cE("view", _uM("class" to "order-detail__product-top"), _uA(
                                                            _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 16, "pt" to _uO("className" to "order-detail__product-name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(_tD(line.displayName))
                                                            }), "_" to 2), 1024),
                                                            _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-semibold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA("¥" + _tD(line.productPrice))
                                                            }), "_" to 2), 1024)
                                                        )),
                                                        _cE("view", _uM("class" to "order-detail__product-bottom"), _uA(
                                                            if (isTrue(line.skuText)) {
                                                                _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to "text-mall-title opacity-70 flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(_tD(line.skuText))
                                                                }), "_" to 2), 1024)
                                                            } else {
                                                                _cC("v-if", true)
                                                            },
                                                            _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title opacity-70")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA("×" + _tD(line.productNum))
                                                            }), "_" to 2), 1024)
                                                        )),
                                                        if (isTrue(setup_showRefundTag(line.isRefund))) {
                                                            _cE("view", _uM("key" to 0, "class" to "order-detail__refund-tag"), _uA(
                                                                _cV(_component_cl_tag, _uM("type" to "error", "plain" to "", "pt" to setup_refundTagStyleInner), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(_tD(setup_refundTagText(line.isRefund)))
                                                                }), "_" to 2), 1024)
                                                            ))
                                                        } else {
                                                            _cC("v-if", true)
                                                        }
                                                    ))
                                                ))
                                            }), 128)
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    },
                                    if (isTrue(showLogisticsCard.value)) {
                                        _cE("view", _uM("key" to 1, "class" to "order-detail__card order-detail__logistics-card"), _uA(
                                            _cE("view", _uM("class" to "order-detail__section-header"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("物流信息")
                                                }), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "order-detail__logistics-info"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title font-medium mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(_tD(postage.value))
                                                }), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title opacity-50")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("快递单号: " + _tD(order.value!!.deliveryId))
                                                }), "_" to 1))
                                            ))
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    },
                                    _cE("view", _uM("class" to "order-detail__card order-detail__price-card"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA("金额明细")
                                        }), "_" to 1)),
                                        _cE("view", _uM("class" to "order-detail__price-list"), _uA(
                                            _cE("view", _uM("class" to "order-detail__price-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("商品总价")
                                                }), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("¥" + _tD(productPrice.value))
                                                }), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "order-detail__price-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("运费")
                                                }), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("¥" + _tD(order.value!!.payPostage))
                                                }), "_" to 1))
                                            )),
                                            if (couponPrice.value > 0) {
                                                _cE("view", _uM("key" to 0, "class" to "order-detail__price-row"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA("优惠")
                                                    }), "_" to 1)),
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA("-¥" + _tD(order.value!!.couponPrice))
                                                    }), "_" to 1))
                                                ))
                                            } else {
                                                _cC("v-if", true)
                                            },
                                            _cE("view", _uM("class" to "order-detail__price-row order-detail__price-row--total"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("实付款")
                                                }), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("¥" + _tD(order.value!!.payPrice))
                                                }), "_" to 1))
                                            ))
                                        ))
                                    )),
                                    _cE("view", _uM("class" to "order-detail__card order-detail__info-card"), _uA(
                                        _cE("view", _uM("class" to "order-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title flex-shrink-0")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA("订单编号")
                                            }), "_" to 1)),
                                            _cE("view", _uM("class" to "order-detail__info-sn-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title opacity-50 text-right flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(_tD(order.value!!.orderSn))
                                                }), "_" to 1)),
                                                _cE("view", _uM("class" to "order-detail__copy-btn", "onClick" to onCopyOrderSn), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA("复制")
                                                    }), "_" to 1))
                                                ))
                                            ))
                                        )),
                                        _cE("view", _uM("class" to "order-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA("下单时间")
                                            }), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title opacity-50")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(_tD(createTime.value))
                                            }), "_" to 1))
                                        )),
                                        if (numberEquals(order.value!!.paid, 1)) {
                                            _cE("view", _uM("key" to 0, "class" to "order-detail__info-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("支付方式")
                                                }), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title opacity-50")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA("微信支付")
                                                }), "_" to 1))
                                            ))
                                        } else {
                                            _cC("v-if", true)
                                        }
                                    ))
                                ))
                            ), 64)
                        },
                        if (isTrue(order.value != null && showOrderActions.value)) {
                            _cV(_component_cl_footer, _uM("key" to 3, "vt" to unref(cache).key), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(unref(GenComponentsMallMallOrderActionsClass), _uM("class" to "order-detail__actions", "variant" to "detail", "order" to orderInput.value, "onCancel" to onCancelOrder, "onPay" to onPayOrder, "onConfirm" to onConfirmReceipt, "onAftersale" to onApplyAfterSale, "onRefund" to onApplyRefund, "onExchange" to onApplyExchange, "onBuyagain" to onBuyAgain, "onContact" to onContactMerchant, "onBackhome" to onBackToMallHome), null, 8, _uA("order"))
                                )
                            }), "_" to 1), 8, _uA("vt"))
                        } else {
                            _cC("v-if", true)
                        },
                        _cV(unref(GenComponentsMallPaymentMethodSheetClass), _uM("show" to showPaySheet.value, "payTypes" to payTypes.value, "selectedType" to selectedPayType.value, "summary" to paySheetSummary.value, "submitting" to paySheetSubmitting.value, "onClose" to onClosePaySheet, "onChange" to onPayTypeChange, "onConfirm" to onPaySheetConfirm), null, 8, _uA("show", "payTypes", "selectedType", "summary", "submitting"))
                    )
                }), "_" to 1))
            }
        }
        /**
         * Normalised once on first access from styles0 and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * A getter, so each read builds a new style map; the lazy styles value above reads it only
         * once.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("order-detail-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "order-detail__hero-subtitle" to _pS(_uM("flexDirection" to "column", "alignItems" to "center", "width" to "100%")), "order-detail__hero-countdown" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center", "marginTop" to "8rpx")), "order-detail__countdown" to _pS(_uM(
                    "flexDirection" to "row",
                    "alignItems" to "center"
                )), "order-detail__address-card" to _pS(_uM("flexDirection" to "row", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx")), "order-detail__address-body" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0)), "order-detail__address-contact" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginBottom" to "8rpx")), "order-detail__main" to _pS(_uM("position" to "relative", "zIndex" to 2, "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "marginTop" to "-20rpx")), "order-detail__card" to _pS(_uM("marginBottom" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx")), "order-detail__products-card" to _pS(_uM("marginBottom" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "8rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx")), "order-detail__shop-header" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginBottom" to "16rpx")), "order-detail__shop-avatar" to _pS(_uM("width" to "44rpx", "height" to "44rpx", "borderTopLeftRadius" to "22rpx", "borderTopRightRadius" to "22rpx", "borderBottomRightRadius" to "22rpx", "borderBottomLeftRadius" to "22rpx", "backgroundColor" to "rgba(251,215,189,1)", "alignItems" to "center", "justifyContent" to "center", "overflow" to "hidden")), "order-detail__shop-avatar-img" to _pS(_uM("width" to "100%", "height" to "100%")), "order-detail__shop-name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "12rpx", "fontWeight" to "500", "color" to "rgba(51,51,51,1)")), "order-detail__product-item" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "order-detail__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)", "flexShrink" to 0)), "order-detail__product-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "marginLeft" to "16rpx")), "order-detail__product-top" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start")), "order-detail__product-name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "color" to "rgba(51,51,51,1)", "lineHeight" to 1.4, "marginRight" to "16rpx")), "order-detail__product-bottom" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start", "justifyContent" to "space-between", "marginTop" to "8rpx")), "order-detail__refund-tag" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginTop" to "8rpx")), "order-detail__refund-tag-inner" to _pS(_uM("alignSelf" to "flex-start")), "order-detail__section-header" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between", "alignItems" to "center", "marginBottom" to "16rpx")), "order-detail__logistics-info" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to "16rpx", "paddingBottom" to "16rpx", "paddingLeft" to "16rpx", "backgroundColor" to "rgba(247,247,247,1)", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx")), "order-detail__price-list" to _pS(_uM("marginTop" to "16rpx")), "order-detail__price-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginBottom" to "16rpx")), "order-detail__price-row--total" to _pS(_uM("marginBottom" to 0)), "order-detail__info-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginBottom" to "16rpx")), "order-detail__info-sn-row" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "flex-end", "marginLeft" to "16rpx")), "order-detail__copy-btn" to _pS(_uM("paddingLeft" to "16rpx", "marginLeft" to "16rpx", "borderLeftWidth" to "1rpx", "borderTopColor" to "rgba(51,51,51,1)", "borderRightColor" to "rgba(51,51,51,1)", "borderBottomColor" to "rgba(51,51,51,1)", "borderLeftColor" to "rgba(51,51,51,1)")), "order-detail__actions" to _pS(_uM("width" to "100%")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Both props are optional strings; the page checks id itself in onMounted and treats a
         * missing from as an empty string.
         */
        var props = _nP(_uM(
            "id" to _uM(
                "type" to "String",
                "required" to false
            ),
            "from" to _uM(
                "type" to "String",
                "required" to false
            )
        ))
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
