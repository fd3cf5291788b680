/*
 * Drives the mall order-confirmation page: it reads the checkout cache, shows one product line,
 * resolves a shipping address, asks the server for a price preview, lists payment methods and then
 * creates and pays the order. On mount, loadOrderInfo fills local prices first, then initAddress
 * settles the address and triggers fetchPreview, which overwrites the prices and reloads the pay
 * methods for the new amount. The handlers share reactive refs declared in setup, and the render
 * function reads those refs to pick loaders, the address card, the price rows and the footer
 * button state. Region and stock limit errors from either preview or submit lock the submit button
 * through a shared flag.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.navigateBack as uni_navigateBack
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page subclass whose constructor hooks page lifecycle events, while the component logic lives in
 * the companion setup.
 */
open class GenPagesSdkMallOrderConfirm : io.dcloud.uniapp.framework.Page {
    /**
     * Each hook is registered against the given instance, so the callbacks belong to this page
     * only.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        // Forwards the scroll offset to scroller on every page scroll, and the next hook forwards
        // reaching the bottom.
        onPageScroll(fun(options: OnPageScrollOptions) {
            scroller.emit(options.scrollTop)
            return
        }
        , __ins)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        // Refreshes the title on each show and emits a global "page.onShow" event with no payload.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
            return
        }
        , __ins)
        // The locale watch is created inside onLoad, so the title follows later language changes
        // for as long as the page lives.
        onLoad(fun(options: OnLoadOptions) {
            watch(locale, fun() {
                updateTitle()
            }
            )
            uni__emit("page.onLoad", null)
            return
        }
        , __ins)
        // Emits a global "page.onHide" event with no payload when the page is hidden.
        onPageHide(fun() {
            uni__emit("page.onHide", null)
            return
        }
        , __ins)
    }
    /**
     * Holds the setup function, the styles and the component options shared by every instance of
     * this page.
     */
    companion object {
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        var setup: (__props: GenPagesSdkMallOrderConfirm) -> Any? = fun(__props: GenPagesSdkMallOrderConfirm): Any? {
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy as GenPagesSdkMallOrderConfirm
            val _cache = __ins.renderCache
            // Starts true and is cleared only by loadOrderInfo, so a missing checkout cache leaves
            // the loader on screen until the delayed navigation back.
            val isPageLoading = ref(true)
            // True while a preview request is pending; it replaces the price rows with a loader
            // and disables the submit button.
            val isPreviewLoading = ref(false)
            // Re-entry guard for onSubmitOrder and the loading state of the submit button.
            val isSubmitting = ref(false)
            // Means the user has at least one saved address, even when none is selected; it picks
            // between the "select" and "add" paths in onSelectAddress and the empty card text.
            val hasAddress = ref(false)
            val addressInfo = ref<Address?>(null)
            val formatAddress = ref("")
            // Gate for fetchPreview, set by every branch of initAddress so that no preview is
            // requested before the address is settled.
            val isAddressLoaded = ref(false)
            // Set from productType 1 in loadOrderInfo; virtual orders hide the address card and
            // send address id 0.
            val isVirtualOrder = ref(false)
            val displayItems = ref<UTSArray<DisplayItem>>(_uA())
            val payTypes = ref<UTSArray<PayTypeItem>>(_uA())
            // Starts at PAY_WEIXIN and is then reconciled with the loaded pay methods by
            // fetchPayMethods.
            val selectedPayType = ref(PAY_WEIXIN)
            val isPayLoading = ref(true)
            // Prices are kept as display strings; they hold "0.00" until loadOrderInfo writes the
            // local subtotal and the preview replaces them with server values.
            val totalPrice = ref("0.00")
            val shippingFee = ref("0.00")
            val discountPrice = ref("0.00")
            val payPrice = ref("0.00")
            // Filled only from a successful preview; an empty list makes onSubmitOrder refuse with
            // a "not ready" toast.
            val cartIds = ref<UTSArray<Any>>(_uA())
            // Whole preview response, kept so that submit can reuse its "key" field.
            val previewData = ref<UTSJSONObject?>(null)
            // Only handleOrderLimitError assigns this, and only to true, so after a region or
            // stock error the submit button stays disabled on this page instance.
            val hasLimitError = ref(false)
            val ui = useUi()
            // The key that useCache derives from payPrice and isSubmitting is passed to the footer
            // as "vt", so the footer is tied to those two values.
            val cache = useCache(fun(): UTSArray<Any?> {
                return _uA(payPrice.value, isSubmitting.value)
            }
            ).cache
            // False when no address is selected; otherwise true only when the address's isDefault
            // equals 1, which shows the default tag.
            val isDefault = computed(fun(): Boolean {
                if (addressInfo.value == null) {
                    return false
                }
                return numberEquals(addressInfo.value!!.isDefault, 1)
            }
            )
            // Empty-string fallbacks keep the contact row renderable while addressInfo is null.
            val realName = computed(fun(): String {
                return addressInfo.value?.realName ?: ""
            }
            )
            val phone = computed(fun(): String {
                return addressInfo.value?.phone ?: ""
            }
            )
            // Runs synchronously: the pay price string is parsed to a number, for example "128.50"
            // becomes 128.5, and passed to loadUserPayMethods. Then resolveSelectedPayType
            // receives the new list together with the current choice, and its answer is stored, so
            // a user's earlier pick is handed back for reconciliation rather than reset to the
            // initial value.
            fun gen_fetchPayMethods_fn() {
                isPayLoading.value = true
                payTypes.value = loadUserPayMethods(parseFloat("" + payPrice.value))
                selectedPayType.value = resolveSelectedPayType(payTypes.value, selectedPayType.value)
                isPayLoading.value = false
            }
            val fetchPayMethods = ::gen_fetchPayMethods_fn
            // Shows a confirm dialog for a limit error; showCancel is true for every type except
            // "stock". For "stock", confirm, cancel and close all redirect to the mall home. For
            // other types, cancel and close navigate back, while confirm has no branch in the
            // callback.
            fun gen_showOrderErrorModal_fn(limitType: String, message: String) {
                val isBackHome = limitType != "stock"
                val content = message
                // The dialog title is a fixed "notice" text and the confirm button text invites
                // the user to browse other goods.
                ui.showConfirm(ClConfirmOptions(title = "提示", message = content, callback = fun(action: String) {
                    when (action) {
                        "confirm" -> {
                            // Stock errors send the user back to the mall home
                            if (limitType == "stock") {
                                redirectToMallHome()
                            }
                        }
                        "cancel", "close" -> {
                            if (limitType == "stock") {
                                redirectToMallHome()
                            } else {
                                uni_navigateBack(null)
                            }
                        }
                    }
                }
                , confirmText = "去逛逛其他商品", showCancel = isBackHome))
            }
            val showOrderErrorModal = ::gen_showOrderErrorModal_fn
            // Routes an error by limitType. For "region" or "stock" it sets hasLimitError and
            // opens the modal, substituting a default text when the message is empty; for example,
            // ("region", "") shows the default no-delivery text. Any other type falls through to a
            // toast, with a generic "request failed" text when the message is empty.
            fun gen_handleOrderLimitError_fn(limitType: String, message: String, source: String?) {
                if (limitType == "region") {
                    hasLimitError.value = true
                    showOrderErrorModal("region", if (message.length > 0) message else "当前地区暂不支持配送")
                    return
                }
                if (limitType == "stock") {
                    hasLimitError.value = true
                    showOrderErrorModal("stock", if (message.length > 0) message else "商品库存不足")
                    return
                }
                // Only a preview failure clears the preview spinner here, so a submit failure
                // leaves the price card as it was.
                if (source == "preview") {
                    isPreviewLoading.value = false
                }
                showToast(ShowToastOptions(
                    title = if (message.length > 0) message else "请求失败",
                    icon = "none"
                ))
            }
            val handleOrderLimitError = ::gen_handleOrderLimitError_fn
            // Requests a server price preview and copies its fields into the page state. It
            // returns early without touching the spinner when the cache is missing, when the
            // address step is unfinished, or when a physical order has no address id.
            fun gen_fetchPreview_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val cacheData = readCheckoutCache()
                    if (cacheData == null) {
                        return@w
                    }
                    // Prevents a preview with a stale or empty address while initAddress is still
                    // resolving it; applySelectedAddress relies on the same flag.
                    if (!isAddressLoaded.value) {
                        return@w
                    }
                    // Virtual orders and unselected addresses both end up with id 0, and the next
                    // check lets only virtual orders continue with it.
                    val addressId = if (addressInfo.value != null) addressInfo.value!!.addressId else 0
                    // Physical orders need an address before a preview can be requested
                    if (!isVirtualOrder.value && numberEquals(addressId, 0)) {
                        return@w
                    }
                    isPreviewLoading.value = true
                    // The merchant id falls back to 0 when the product has none.
                    val params = buildPreviewOrderParams(addressId, cacheData.product, cacheData.quantity, cacheData.productAttrUnique, cacheData.product.merId ?: 0)
                    val result = await(previewOrder(params))
                    // A null data field is treated as failure, and the result's limitType and
                    // message decide between modal and toast.
                    if (result.data == null) {
                        isPreviewLoading.value = false
                        handleOrderLimitError(result.limitType, result.message, "preview")
                        return@w
                    }
                    val data = result.data!!
                    previewData.value = data
                    // cartId is taken only when it is an array; any other shape leaves the
                    // previous list, which is empty on first load, and that blocks submit.
                    if (data["cartId"] != null && data["cartId"] is UTSArray<*>) {
                        cartIds.value = data["cartId"] as UTSArray<Any>
                    }
                    if (data["totalPrice"] != null) {
                        // Each price field is converted with radix 10 and prefixed with "" to
                        // force a string. A missing field keeps the earlier value; for example,
                        // without shippingFee the row still shows "0.00".
                        totalPrice.value = "" + data["totalPrice"].toString(10)
                    }
                    if (data["shippingFee"] != null) {
                        shippingFee.value = "" + data["shippingFee"].toString(10)
                    }
                    if (data["payPrice"] != null) {
                        payPrice.value = "" + data["payPrice"].toString(10)
                    }
                    // Reloads the pay methods after payPrice has changed, because
                    // loadUserPayMethods is given the amount to pay.
                    fetchPayMethods()
                    isPreviewLoading.value = false
                })
            }
            val fetchPreview = ::gen_fetchPreview_fn
            // Synchronously builds the product line and the local subtotal from the checkout
            // cache. When the cache is empty it shows a "product info lost" toast, navigates back
            // after 1500 ms and leaves isPageLoading true.
            fun gen_loadOrderInfo_fn() {
                val cacheData = readCheckoutCache()
                if (cacheData == null) {
                    showToast(ShowToastOptions(
                        title = "商品信息丢失",
                        icon = "none"
                    ))
                    navigateBackLater(1500)
                    return
                }
                val product = cacheData.product
                // Decides the virtual flag before initAddress and render read it.
                isVirtualOrder.value = numberEquals(product.productType, 1)
                // Subtotal is unit price times quantity, rounded to two decimals; for example,
                // 19.9 × 3 gives 59.699999999999996, which toFixed(2) turns into "59.70".
                val subtotal = (parseFloat("" + product.price.toString(10)) * cacheData.quantity).toFixed(2)
                // Only one display item is built, with id "product-" plus the product id, which
                // also serves as the list key in render.
                displayItems.value = _uA(
                    DisplayItem(id = "product-" + product.productId.toString(10), image = product.image, name = product.storeName, sku = cacheData.sku, price = product.price, num = cacheData.quantity)
                )
                // Total and pay price both start at the local subtotal, and the shipping fee stays
                // "0.00" until a preview arrives.
                totalPrice.value = subtotal
                payPrice.value = subtotal
                isPageLoading.value = false
            }
            val loadOrderInfo = ::gen_loadOrderInfo_fn
            // Resolves the address in a fixed order: no cache, virtual product, address carried in
            // the cache, the default-or-last address, then an empty selection. Every branch sets
            // isAddressLoaded before it returns, and every branch except the empty-cache one then
            // calls fetchPreview without awaiting it.
            fun gen_initAddress_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Without cache data there is nothing to preview, so only the loaded flag is
                    // set.
                    val cacheData = readCheckoutCache()
                    if (cacheData == null) {
                        isAddressLoaded.value = true
                        return@w
                    }
                    // Virtual products skip address selection
                    if (numberEquals(cacheData.product.productType, 1)) {
                        isAddressLoaded.value = true
                        fetchPreview()
                        return@w
                    }
                    // An address stored with the checkout cache takes priority over any server
                    // lookup.
                    if (cacheData.addressInfo != null) {
                        addressInfo.value = cacheData.addressInfo!!
                        formatAddress.value = formatAddressText(cacheData.addressInfo!!)
                        hasAddress.value = true
                        isAddressLoaded.value = true
                        fetchPreview()
                        return@w
                    }
                    // Falls back to the address that getDefaultOrLastAddress returns when the
                    // cache carries none.
                    val address = await(getDefaultOrLastAddress())
                    if (address != null) {
                        addressInfo.value = address
                        formatAddress.value = formatAddressText(address)
                        hasAddress.value = true
                        isAddressLoaded.value = true
                        fetchPreview()
                        return@w
                    }
                    // No usable address was found, so the address list length only decides whether
                    // the user has any address at all. The fetchPreview call here exits early for
                    // physical orders, because the address id is 0.
                    val addresses = await(getAddressList())
                    hasAddress.value = addresses.length > 0
                    addressInfo.value = null
                    formatAddress.value = ""
                    isAddressLoaded.value = true
                    fetchPreview()
                })
            }
            val initAddress = ::gen_initAddress_fn
            // Logs the tap together with hasAddress, then opens the add-address page when the user
            // has none, or the address list in select mode otherwise.
            fun gen_onSelectAddress_fn() {
                trackMallEvent("address", "select_click", _uO("hasAddress" to hasAddress.value))
                if (!hasAddress.value) {
                    navigateToAddressAdd("select")
                    return
                }
                navigateToAddressListSelect()
            }
            val onSelectAddress = ::gen_onSelectAddress_fn
            // Runs on each show and takes a pending address picked on another page; null means
            // nothing was picked, and the state stays unchanged.
            fun gen_applySelectedAddress_fn() {
                val selected = consumeSelectedAddress()
                if (selected == null) {
                    return
                }
                addressInfo.value = selected
                formatAddress.value = formatAddressText(selected)
                hasAddress.value = true
                // Before initAddress has finished, the preview is left to initAddress so that a
                // second request does not start from here.
                if (isAddressLoaded.value) {
                    fetchPreview()
                }
            }
            val applySelectedAddress = ::gen_applySelectedAddress_fn
            // Handler for the payment list's select event; it only stores the chosen type.
            fun gen_onSelectPayment_fn(payload: PayTypePayload) {
                selectedPayType.value = payload.type
            }
            val onSelectPayment = ::gen_onSelectPayment_fn
            // Validates the state, creates the order, then runs payment and redirects to the order
            // detail page. It returns early on a repeated tap, when a physical order has no
            // address id, or when the preview has supplied no cart ids.
            fun gen_onSubmitOrder_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (isSubmitting.value) {
                        return@w
                    }
                    if (!isVirtualOrder.value && addressInfo.value?.addressId == null) {
                        showToast(ShowToastOptions(
                            title = "请选择收货地址",
                            icon = "none"
                        ))
                        return@w
                    }
                    // An empty cartIds means the preview has not finished or has failed, so the
                    // order cannot be created yet.
                    if (numberEquals(cartIds.value.length, 0)) {
                        showToast(ShowToastOptions(
                            title = "订单信息未就绪，请稍候",
                            icon = "none"
                        ))
                        return@w
                    }
                    // The tracking payload holds the pay type and the pay price string at the
                    // moment of the tap.
                    trackMallEvent("order", "submit_click", _uO("payType" to selectedPayType.value, "payPrice" to payPrice.value))
                    // Set before the first await, so a second tap during the request hits the
                    // guard above.
                    isSubmitting.value = true
                    ui.showLoading("正在提交订单...", true)
                    // The address guard above ensures that addressInfo is non-null for physical
                    // orders when it is dereferenced here.
                    val addressId = if (isVirtualOrder.value) 0 else addressInfo.value!!.addressId
                    val preview = previewData.value
                    // Reuses the preview's "key" as a string when present; an empty result is
                    // replaced by buildPreviewKey(null).
                    var previewKey = if (preview != null && preview["key"] != null) "" + preview["key"].toString(10) else ""
                    if (previewKey.length == 0) {
                        previewKey = buildPreviewKey(null)
                    }
                    // The cart ids, the address id, the selected pay type and the preview key fill
                    // their positions in the create parameters, while the other positions get
                    // empty arrays, empty objects and false.
                    val result = await(createOrder(OrderCreateParams(
                        cartIds.value,
                        addressId,
                        _uA<String>(),
                        false,
                        _uA<String>(),
                        _uO(),
                        _uO(),
                        selectedPayType.value,
                        "" + previewKey,
                        _uO()
                    )))
                    // An empty orderId means creation failed; the error goes through
                    // handleOrderLimitError with source "submit", and the loading state is undone
                    // so the user can retry unless a limit error has disabled the button.
                    if (result.orderId.length == 0) {
                        handleOrderLimitError(result.limitType, result.message, "submit")
                        ui.hideLoading()
                        isSubmitting.value = false
                        return@w
                    }
                    val orderId = result.orderId
                    // Product data for the payment step comes from the first display item only.
                    val firstItem = if (displayItems.value.length > 0) displayItems.value[0] else null
                    // The pay price is captured as it stands after order creation and is sent with
                    // the payment fields.
                    val currentPayPrice = payPrice.value
                    // Only the first display item is sent as the product line, or an empty list
                    // when there are no items.
                    val lastPayFields = OrderInput(
                        orderId = orderId,
                        payPrice = currentPayPrice,
                        orderProduct = if (firstItem != null) _uA(
                            OrderProductLine(
                                productName = firstItem.name,
                                image = firstItem.image,
                                productNum = firstItem.num
                            )
                        ) else _uA<OrderProductLine>()
                    )
                    // The submit loader is hidden before payment starts, so executeOrderPay owns
                    // whatever it shows from there on.
                    ui.hideLoading()
                    // executeOrderPay resolves to a boolean that chooses between the success and
                    // failure paths below.
                    val payOk = await(executeOrderPay(ExecuteOrderPayOptions(
                        lastPayFields,
                        orderId,
                        selectedPayType.value
                    )))
                    // On success the checkout cache is cleared, a success toast is shown and the
                    // order detail opens after 1000 ms with "payment". On failure the cache is
                    // kept and the detail opens with "pending", so the created order is still
                    // shown in both cases.
                    if (payOk) {
                        trackMallEvent("order", "pay_success", _uO("orderId" to orderId))
                        clearCheckoutCache()
                        showToast(ShowToastOptions(
                            title = "支付成功",
                            icon = "success"
                        ))
                        setTimeout(fun() {
                            redirectToOrderDetail(orderId, "payment")
                        }
                        , 1000)
                    } else {
                        trackMallEvent("order", "pay_apply_fail", _uO("orderId" to orderId))
                        showToast(ShowToastOptions(
                            title = "支付失败",
                            icon = "none"
                        ))
                        setTimeout(fun() {
                            redirectToOrderDetail(orderId, "pending")
                        }
                        , 1000)
                    }
                    // Cleared right after the redirect is scheduled, without waiting for the 1000
                    // ms timer.
                    isSubmitting.value = false
                })
            }
            val onSubmitOrder = ::gen_onSubmitOrder_fn
            // Picks up an address chosen on the address pages each time the page becomes visible
            // again.
            onShow(fun() {
                applySelectedAddress()
            }
            )
            // loadOrderInfo runs first because it sets isVirtualOrder and the subtotal that
            // initAddress and fetchPayMethods read. initAddress is started without awaiting it, so
            // fetchPayMethods first sees the local subtotal, and the preview calls it again later
            // with the server amount.
            onMounted(fun() {
                ensureDevSdkInit()
                loadOrderInfo()
                initAddress()
                fetchPayMethods()
            }
            )
            // Re-run on reactive changes; it resolves the UI library components once per render
            // and builds the page tree.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // The page slot holds the navbar, then either the loader or the order body, then
                // the footer.
                return _cV(_component_cl_page, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "确认订单")),
                        if (isTrue(isPageLoading.value)) {
                            _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                _cV(_component_cl_loading)
                            ))
                        } else {
                            _cE("view", _uM("key" to 1), _uA(
                                if (isTrue(!isVirtualOrder.value)) {
                                    _cE("view", _uM("key" to 0, "class" to "order-confirm__address-card"), _uA(
                                        if (addressInfo.value != null) {
                                            _cE("view", _uM("key" to 0, "class" to "order-confirm__address-body", "onClick" to onSelectAddress), _uA(
                                                _cE("view", _uM("class" to "order-confirm__address-main"), _uA(
                                                    _cE("view", _uM("class" to "order-confirm__address-detail-wrap"), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "order-confirm__address-detail text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                _tD(formatAddress.value)
                                                            )
                                                        }
                                                        ), "_" to 1))
                                                    )),
                                                    _cE("view", _uM("class" to "order-confirm__address-edit"), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                "修改"
                                                            )
                                                        }
                                                        ), "_" to 1)),
                                                        _cV(_component_cl_icon, _uM("name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-price dark-colon-text-surface-400")))
                                                    ))
                                                )),
                                                _cE("view", _uM("class" to "order-confirm__address-contact"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-medium mr-3")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(realName.value)
                                                        )
                                                    }
                                                    ), "_" to 1)),
                                                    _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(phone.value)
                                                        )
                                                    }
                                                    ), "_" to 1)),
                                                    if (isTrue(isDefault.value)) {
                                                        _cE("view", _uM("key" to 0, "class" to "order-confirm__default-tag"), _uA(
                                                            _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-price font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "默认"
                                                                )
                                                            }
                                                            ), "_" to 1))
                                                        ))
                                                    } else {
                                                        // Comment node placeholder for a false v-if branch,
                                                        // which keeps sibling positions stable.
                                                        _cC("v-if", true)
                                                    }
                                                ))
                                            ))
                                        } else {
                                            _cE("view", _uM("key" to 1, "class" to "order-confirm__address-empty", "onClick" to onSelectAddress), _uA(
                                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(if (hasAddress.value) "请选择收货地址" else "请添加收货地址")
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_icon, _uM("name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-hint dark-colon-text-surface-400")))
                                            ))
                                        }
                                    ))
                                } else {
                                    _cC("v-if", true)
                                },
                                _cE("view", _uM("class" to "order-confirm__products-card"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "font-bold mb-3")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "商品清单"
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cE(Fragment, null, RenderHelpers.renderList(displayItems.value, fun(item, index, __index, _cached): Any {
                                        return _cE("view", _uM("key" to item.id, "class" to "order-confirm__product-item"), _uA(
                                            _cV(_component_cl_image, _uM("src" to item.image, "mode" to "aspectFill", "width" to 80, "height" to 80), null, 8, _uA(
                                                "src"
                                            )),
                                            _cE("view", _uM("class" to "order-confirm__product-info"), _uA(
                                                _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(item.name)
                                                    )
                                                }
                                                ), "_" to 2), 1024),
                                                if (item.sku.length > 0) {
                                                    _cV(_component_cl_text, _uM("key" to 0, "size" to 12, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(item.sku)
                                                        )
                                                    }
                                                    ), "_" to 2), 1024)
                                                } else {
                                                    _cC("v-if", true)
                                                },
                                                _cE("view", _uM("class" to "order-confirm__product-bottom"), _uA(
                                                    _cV(_component_cl_text, _uM("pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        // Unit price and quantity are shown as built by
                                                        // loadOrderInfo, not as the preview returned them.
                                                        return _uA(
                                                            "￥" + _tD(item.price)
                                                        )
                                                    }
                                                    ), "_" to 2), 1024),
                                                    _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            "×" + _tD(item.num)
                                                        )
                                                    }
                                                    ), "_" to 2), 1024)
                                                ))
                                            ))
                                        ))
                                    }
                                    ), 128)
                                )),
                                _cE("view", _uM("class" to "order-confirm__payment-card"), _uA(
                                    if (payTypes.value.length > 0) {
                                        _cV(unref(GenComponentsMallPaymentMethodListClass), _uM("key" to 0, "payTypes" to payTypes.value, "selectedType" to selectedPayType.value, "onSelect" to onSelectPayment), null, 8, _uA(
                                            "payTypes",
                                            "selectedType"
                                        ))
                                    } else if (isTrue(isPayLoading.value)) {
                                        _cE("view", _uM("key" to 1, "class" to "mall-u-loading"), _uA(
                                            _cV(_component_cl_loading)
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                )),
                                _cE("view", _uM("class" to "order-confirm__price-card"), _uA(
                                    if (isTrue(isPreviewLoading.value)) {
                                        _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                            _cV(_component_cl_loading)
                                        ))
                                    } else {
                                        _cE("view", _uM("key" to 1), _uA(
                                            _cE("view", _uM("class" to "order-confirm__price-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "商品金额"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "￥" + _tD(totalPrice.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "order-confirm__price-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "运费"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "￥" + _tD(shippingFee.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "order-confirm__price-row order-confirm__price-row--total"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "实付款"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "￥" + _tD(payPrice.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            ))
                                        ))
                                    }
                                ))
                            ))
                        },
                        if (isTrue(!isPageLoading.value)) {
                            // Receives the useCache key as "vt", which depends on payPrice and
                            // isSubmitting.
                            _cV(_component_cl_footer, _uM("key" to 2, "vt" to unref(cache).key), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cE("view", _uM("class" to "order-confirm__footer-bar"), _uA(
                                        _cE("view", _uM("class" to "order-confirm__footer-price"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "合计："
                                                )
                                            }
                                            ), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 20, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "￥" + _tD(payPrice.value)
                                                )
                                            }
                                            ), "_" to 1))
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "large", "loading" to isSubmitting.value, "disabled" to (isSubmitting.value || isPreviewLoading.value || hasLimitError.value), "pt" to _uO("className" to "mall-btn-brand", "label" to _uO("color" to "white")), "onClick" to onSubmitOrder), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "提交订单并支付"
                                            )
                                        }
                                        ), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled"
                                        ))
                                    ))
                                )
                            }
                            ), "_" to 1), 8, _uA(
                                "vt"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Normalized once on first access from the single styles0 table.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * Getter builds a new map on every read; styles reads it lazily only once.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "60rpx", "paddingRight" to 0, "paddingBottom" to "60rpx", "paddingLeft" to 0)), "order-confirm__address-card" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "marginBottom" to "16rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "paddingTop" to "30rpx", "paddingRight" to "20rpx", "paddingBottom" to "35rpx", "paddingLeft" to "20rpx")), "order-confirm__products-card" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "marginBottom" to "16rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "order-confirm__payment-card" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "marginBottom" to "16rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "order-confirm__price-card" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "marginBottom" to "16rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "order-confirm__address-empty" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "width" to "100%")), "order-confirm__address-body" to _pS(_uM("flexDirection" to "column", "width" to "100%")), "order-confirm__address-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between")), "order-confirm__address-main" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start", "justifyContent" to "space-between")), "order-confirm__address-detail-wrap" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "row", "alignItems" to "flex-start", "flexWrap" to "wrap", "minWidth" to 0, "marginRight" to "16rpx")), "order-confirm__default-tag" to _pS(_uM("flexShrink" to 0, "paddingTop" to "2rpx", "paddingRight" to "10rpx", "paddingBottom" to "2rpx", "paddingLeft" to "10rpx", "marginLeft" to "12rpx", "borderTopLeftRadius" to "6rpx", "borderTopRightRadius" to "6rpx", "borderBottomRightRadius" to "6rpx", "borderBottomLeftRadius" to "6rpx", "borderTopWidth" to "1rpx", "borderRightWidth" to "1rpx", "borderBottomWidth" to "1rpx", "borderLeftWidth" to "1rpx", "borderTopColor" to "rgba(255,0,0,1)", "borderRightColor" to "rgba(255,0,0,1)", "borderBottomColor" to "rgba(255,0,0,1)", "borderLeftColor" to "rgba(255,0,0,1)", "backgroundColor" to "rgba(255,237,234,1)")), "order-confirm__address-detail" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "lineHeight" to "56rpx")), "order-confirm__address-placeholder" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "lineHeight" to "56rpx")), "order-confirm__address-contact" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginTop" to "16rpx")), "order-confirm__address-edit" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "flexShrink" to 0, "paddingTop" to "8rpx")), "order-confirm__product-item" to _pS(_uM("flexDirection" to "row", "marginBottom" to "24rpx")), "order-confirm__product-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "16rpx")), "order-confirm__product-bottom" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginTop" to "8rpx")), "order-confirm__price-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "paddingTop" to "12rpx", "paddingRight" to 0, "paddingBottom" to "12rpx", "paddingLeft" to 0)), "order-confirm__price-row--total" to _pS(_uM("borderTopWidth" to "1rpx", "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)", "marginTop" to "8rpx", "paddingTop" to "16rpx")), "order-confirm__footer-bar" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "width" to "100%")), "order-confirm__footer-price" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "row", "alignItems" to "center", "minWidth" to 0, "marginRight" to "24rpx")))
            }
        /**
         * Component options: attributes fall through, and inject, emits and props are empty.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys = _uA<String>()
        /**
         * No components are registered locally; render resolves the UI components by name at
         * runtime.
         */
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
