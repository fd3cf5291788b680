/*
 * Renders the detail page for one refund order. The id prop selects the order, fetchDetail loads
 * it through getRefundDetail, and applyDetail copies the normalized result into the reactive refs
 * that the render function reads. The render function picks one of three views from loading and
 * refundDetail: a spinner, an empty state, or the full detail. It then adds a footer of after-sale
 * actions and a centered confirmation popup. Data loads once on mount and again silently each time
 * the page is shown after a load has finished; a confirmed cancel goes through cancelRefundOrder
 * and then triggers a silent reload.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.getSystemInfoSync as uni_getSystemInfoSync
import io.dcloud.uniapp.extapi.navigateBack as uni_navigateBack
import io.dcloud.uniapp.extapi.setClipboardData as uni_setClipboardData
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.framework.onShow
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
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
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.toFixed
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataOptions
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page component whose instance holds the page-level event wiring and the id prop, while the
 * companion object holds the setup function, styles and component options.
 */
open class GenPagesSdkMallRefundDetail : io.dcloud.uniapp.framework.Page {
    /**
     * The constructor only registers page lifecycle callbacks on the given instance; the refund
     * data itself is handled in setup. Each hook is bound to __ins, so the callbacks belong to
     * this page instance only.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?): super(__ins, __renderer) {
        onPageScroll(fun(options: OnPageScrollOptions){
            // Forwards the current scroll offset unchanged to scroller.emit on every scroll event.
            scroller.emit(options.scrollTop)
        }
        , __ins);
        // Reaching the bottom of the page is passed on through scroller.emitReachBottom, with no
        // data of its own.
        onReachBottom(fun(){
            scroller.emitReachBottom()
        }
        , __ins);
        // Each time the page becomes visible, the title is refreshed first and then a global
        // "page.onShow" event is emitted with no payload.
        onPageShow(fun(){
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins);
        // The load options are ignored; the id arrives through the id prop instead.
        onLoad(fun(_: OnLoadOptions){
            // Registers a watcher on locale at load time, so the title is recomputed whenever
            // locale changes and not only on show.
            watch(locale, fun(){
                updateTitle()
            }
            )
            // Emitted after the watcher is set up, so listeners of "page.onLoad" run with the
            // locale watcher already active.
            uni__emit("page.onLoad", null)
        }
        , __ins);
        // Mirrors the show hook: hiding the page emits "page.onHide" with no payload.
        onPageHide(fun(){
            uni__emit("page.onHide", null)
        }
        , __ins);
    }
    /**
     * Optional refund order id read from the page props. setup reads it as __props.id on mount and
     * on show, and an absent or empty value leads to the empty-state view.
     */
    open var id: String? by `$props`

    companion object {
        /**
         * Builds the page state and returns the render function. The flow is: onMounted fetches
         * the detail, applyDetail fills the refs, and the render function reads only those refs
         * and computeds. User actions then change showCancelDialog and cancelling, or trigger a
         * silent refetch.
         */
        var setup: (__props: GenPagesSdkMallRefundDetail) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            // The proxy is cast to this page class so the same object can be handed to setup as
            // __props.
            val __ctx = __ins.proxy as GenPagesSdkMallRefundDetail
            __ins.renderCache
            // Starts as true so the first render shows the loading view until onMounted either
            // fetches or clears it. onShow also relies on this initial true to skip its refetch
            // before the first load has finished.
            val loading = ref(true)
            // Null means there is no detail to show. The render function then shows the empty
            // state, and the footer is left out.
            val refundDetail = ref<RefundDetail?>(null)
            // Default top offset for the back button; initBackButtonTop overwrites it on mount.
            val backButtonTop = ref(44 as Number)
            val merName = ref("")
            val merAvatar = ref("")
            // Display rows for the product list, rebuilt by mapRefundProducts on every
            // applyDetail; an empty array hides the whole products card.
            val refundProducts = ref(_uA<RefundProductDisplay>())
            val priceText = ref("0.00")
            // Numeric postage, kept apart from its text form because the render function compares
            // it with zero to choose labels and show the postage row.
            val refundPostage = ref(0 as Number)
            val refundPostageText = ref("0.00")
            val refundMessage = ref("")
            val mark = ref("")
            val merMark = ref("")
            val createTime = ref("")
            val refundOrderSn = ref("")
            // Numeric status code copied from the detail; applyDetail compares it with 1 to decide
            // whether the return-address card is shown.
            val refundStatus = ref(0 as Number)
            // Id used for cancelling and for the silent reload after a cancel. While it is empty,
            // onConfirmCancel does nothing.
            val refundOrderId = ref("")
            // Controls the return-address card; applyDetail recomputes it from the status and the
            // three receiver fields.
            val showReceiver = ref(false)
            val receiverName = ref("")
            val receiverPhone = ref("")
            val receiverAddress = ref("")
            // Multi-line text placed on the clipboard by the copy button; it stays empty whenever
            // the receiver card is hidden, which makes the copy handler return early.
            val returnAddressCopyText = ref("")
            // Two-way bound to the confirmation popup's modelValue.
            val showCancelDialog = ref(false)
            // True while a cancel request is in flight; it guards against repeat submits and
            // drives the confirm button's loading and disabled state.
            val cancelling = ref(false)
            // The dependency list given to useCache is the status and the cancelling flag. The
            // returned cache's key is passed to the footer as its vt prop.
            val cache = useCache(fun(): UTSArray<Any?> {
                return _uA(
                    refundStatus.value,
                    cancelling.value
                )
            }
            ).cache
            // Detail converted to a UTSJSONObject for the action component's item prop; it is null
            // whenever refundDetail is null.
            val refundItem = computed(fun(): UTSJSONObject? {
                if (refundDetail.value == null) {
                    return null
                }
                return toJsonObject(refundDetail.value)
            }
            )
            // Title and subtitle come from two separate calls of getRefundStatusDisplay on the
            // same detail, so each computed follows refundDetail on its own.
            val statusTitle = computed(fun(): String {
                return getRefundStatusDisplay(refundDetail.value).statusTitle
            }
            )
            val statusSubtitle = computed(fun(): String {
                return getRefundStatusDisplay(refundDetail.value).statusSubtitle
            }
            )
            // Fallback avatar text. It is the first UTF-16 code unit of merName, so "Abc" gives
            // "A". An empty name gives the single character "店".
            val shopInitial = computed(fun(): String {
                if (merName.value.length == 0) {
                    return "店"
                }
                return merName.value.substring(0, 1)
            }
            )
            // Normalizes the raw detail once and copies every displayed field into its own ref.
            // This way the render function never reads nullable fields of the detail directly. All
            // nullable text goes through strOrEmpty, so the refs hold strings.
            fun gen_applyDetail_fn(raw: RefundDetail) {
                val d = normalizeRefundDetail(raw)
                refundDetail.value = d
                // The id is taken from the detail by refundDetailId. It is given the id prop, or
                // an empty string when the prop is null, as its fallback argument.
                refundOrderId.value = refundDetailId(d, __props.id ?: "")
                refundStatus.value = refundDetailStatus(d)
                refundMessage.value = strOrEmpty(d.refundMessage)
                mark.value = strOrEmpty(d.mark)
                merMark.value = strOrEmpty(d.merMark)
                createTime.value = strOrEmpty(d.createTime)
                refundOrderSn.value = strOrEmpty(d.refundOrderSn)
                merName.value = strOrEmpty(d.merName)
                merAvatar.value = strOrEmpty(d.merAvatar)
                // The price text comes from refundPriceText, while postage is read as a number
                // first and formatted afterwards.
                priceText.value = refundPriceText(d)
                refundPostage.value = refundPostageValue(d)
                // Formats the postage to two decimals, so 5 becomes "5.00"; refundPostage is
                // assigned first so this reads the new value.
                refundPostageText.value = refundPostage.value.toFixed(2)
                refundProducts.value = mapRefundProducts(d.refundProduct)
                // Snapshot of the status just assigned, used below for the receiver visibility
                // test.
                val status = refundStatus.value
                // Prefer the delivery contact, fall back to the return contact
                val user = pickFirstStr(d.merDeliveryUser?.let { "$it" }, d.merReturnUser?.let { "$it" }, "")
                // The phone is tried from d.phone, then merReturnPhone. The last argument is
                // itself a pickFirstStr over merDeliveryPhone with an empty-string fallback. Each
                // optional value is turned into a string with a template before the choice.
                val phone = pickFirstStr(d.phone?.let { "$it" }, d.merReturnPhone?.let { "$it" }, pickFirstStr(d.merDeliveryPhone?.let { "$it" }, null, ""))
                // The address follows the same order as the contact name: the delivery address
                // first, then the return address, then an empty string.
                val address = pickFirstStr(d.merDeliveryAddress?.let { "$it" }, d.merReturnAddress?.let { "$it" }, "")
                // The three chosen values are stored even when the card ends up hidden, so the
                // refs always match the latest detail.
                receiverName.value = user
                receiverPhone.value = phone
                receiverAddress.value = address
                // The card shows only when the status equals 1 and at least one of name, phone or
                // address is non-empty. For example, status 1 with only a phone shows the card,
                // and status 2 hides it whatever the fields hold.
                showReceiver.value = numberEquals(status, 1) && (user.length > 0 || phone.length > 0 || address.length > 0)
                // Builds labeled lines joined by newlines, such as "收件人: " + name on the first
                // line, for the clipboard. Empty fields still produce their label so that the line
                // layout stays fixed.
                returnAddressCopyText.value = if (showReceiver.value) {
                    "收件人: " + user + "\n手机号码: " + phone + "\n详细地址: " + address
                } else {
                    ""
                }
            }
            val applyDetail = ::gen_applyDetail_fn
            // Loads the detail for the given id and applies it. Silent mode leaves loading
            // untouched, so a page that is already shown keeps its content instead of switching to
            // the spinner.
            fun fetchDetail(id: String, silent: Boolean = false): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    if (!silent) {
                        loading.value = true
                    }
                    try {
                        // Any exception from the request propagates out of the promise. Even so,
                        // the finally block still clears loading.
                        val res = getRefundDetail(id).await()
                        // A null result clears only refundDetail. The other refs keep their
                        // previous values, but the render function switches to the empty state,
                        // which does not read them.
                        if (res == null) {
                            refundDetail.value = null
                        } else {
                            applyDetail(res)
                        }
                    } finally {
                        // Runs on success, null and failure alike. This ends the initial spinner
                        // and allows later onShow refetches, which require loading to be false.
                        loading.value = false
                    }
                }
                )
            }
            fun gen_onBack_fn() {}
            val onBack = ::gen_onBack_fn
            // Handler for the empty-state button; it pops the current page.
            fun gen_onEmptyBack_fn() {
                uni_navigateBack(null)
            }
            val onEmptyBack = ::gen_onEmptyBack_fn
            // Places the back button a little below the status bar. A reported height of 24 gives
            // 32, and a missing height uses 20, giving 28.
            fun gen_initBackButtonTop_fn() {
                try {
                    val info = uni_getSystemInfoSync()
                    backButtonTop.value = (info.statusBarHeight ?: 20) + 8
                } catch (e: Throwable) {
                    // If the system info call throws, this falls back to the same 44 used as the
                    // initial value.
                    backButtonTop.value = 44
                }
            }
            val initBackButtonTop = ::gen_initBackButtonTop_fn
            // Copies the prepared return-address text and shows a success toast only when the copy
            // succeeds. With empty text it returns without touching the clipboard.
            fun gen_onCopyMerReturnAddress_fn() {
                if (returnAddressCopyText.value.length == 0) {
                    return
                }
                uni_setClipboardData(SetClipboardDataOptions(data = returnAddressCopyText.value, success = fun(_: SetClipboardDataSuccess){
                    uni_showToast(ShowToastOptions(title = "已复制", icon = "success"))
                }
                ))
            }
            val onCopyMerReturnAddress = ::gen_onCopyMerReturnAddress_fn
            // Only opens the popup; the actual cancel happens in onConfirmCancel after the user
            // confirms.
            fun gen_onShowCancelDialog_fn() {
                showCancelDialog.value = true
            }
            val onShowCancelDialog = ::gen_onShowCancelDialog_fn
            // Reads the "phone" key from the item passed by the action component. It passes null
            // on when the key is missing, and otherwise passes the value as a string made by
            // toString(10).
            fun gen_onContactMerchant_fn(item: UTSJSONObject) {
                val phone = item["phone"]
                if (phone == null) {
                    showMerchantContactPhone(null)
                    return
                }
                showMerchantContactPhone("" + phone.toString(10))
            }
            val onContactMerchant = ::gen_onContactMerchant_fn
            // Shared handler for the logistics, platform-help and reapply actions; each of them
            // only shows a toast.
            fun gen_onUnavailableAfterSaleAction_fn() {
                uni_showToast(ShowToastOptions(title = "功能 Phase 2", icon = "none"))
            }
            val onUnavailableAfterSaleAction = ::gen_onUnavailableAfterSaleAction_fn
            // Cancels the refund order after confirmation. The popup closes and the data reloads
            // only when cancelRefundOrder resolves to true. On a false result the popup stays open
            // and cancelling is reset so the user can retry.
            fun gen_onConfirmCancel_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Returns early while a request is running, so a second tap cannot send a
                    // duplicate cancel. It also returns when there is no id to cancel.
                    if (cancelling.value || refundOrderId.value.length == 0) {
                        return@w
                    }
                    cancelling.value = true
                    val ok = cancelRefundOrder(refundOrderId.value).await()
                    if (ok) {
                        showCancelDialog.value = false
                        uni_showToast(ShowToastOptions(title = "已撤销", icon = "success"))
                        // Reloads in silent mode so the page keeps its content. The reload is not
                        // awaited, so cancelling is reset on the next line before the new data
                        // arrives.
                        fetchDetail(refundOrderId.value, true)
                    }
                    cancelling.value = false
                }
                )
            }
            val onConfirmCancel = ::gen_onConfirmCancel_fn
            // Refetches silently each time the page is shown, but only with a non-empty id and
            // when no load is running. Because loading starts true, the show that comes before the
            // mount fetch finishes does not start a second request.
            onShow(fun(){
                val id = __props.id
                if (id != null && id.length > 0 && !loading.value) {
                    fetchDetail(id, true)
                }
            }
            )
            // The SDK initialisation and the button offset are set up before any fetch, and the
            // page exposure is tracked only when an id is present.
            onMounted(fun(){
                ensureDevSdkInit()
                initBackButtonTop()
                val id = __props.id
                // With a usable id, fetchDetail runs in non-silent mode and later clears loading
                // itself, which is why this branch returns before the line below.
                if (id != null && id.length != 0) {
                    trackMallEvent("page", "expose", _uO("page" to "mall/refund-detail", "id" to id))
                    fetchDetail(id)
                    return
                }
                // With no id there is nothing to load, so clearing loading here makes the render
                // function show the empty state.
                loading.value = false
            }
            )
            // Render function, run again whenever a ref or computed it reads changes. It resolves
            // the UI components by tag and builds the page tree inside the cl-page default slot.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_popup = resolveEasyComponent("cl-popup", GenUniModulesCoolUiComponentsClPopupClPopupClass)
                // The root is a cl-page with a class name that gets the light grey background
                // defined in styles0.
                return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("pt" to _uO("className" to "refund-detail-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        if (isTrue(loading.value)) {
                            _cE(Fragment, _uM("key" to 0), _uA(
                                _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "退款详情", "showBack" to true, "placeholder" to true)),
                                _cE("view", _uM("class" to "mall-u-loading"), _uA(
                                    _cV(_component_cl_loading)
                                ))
                            ), 64)
                        } else if (refundDetail.value == null) {
                            // Shown when loading has finished but refundDetail is null, whether
                            // because no id was given or because the request returned null. Its
                            // button goes back.
                            _cE(Fragment, _uM("key" to 1), _uA(
                                _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "退款详情", "showBack" to true, "placeholder" to true)),
                                _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("text" to "未找到退款详情", "showButton" to true, "buttonText" to "返回", "onButtonclick" to onEmptyBack))
                            ), 64)
                        } else {
                            // The content view replaces the navbar with a floating back button and
                            // a hero header that shows the status title and subtitle.
                            _cE(Fragment, _uM("key" to 2), _uA(
                                _cV(unref(GenComponentsMallMallBackButtonClass), _uM("top" to backButtonTop.value, "onBack" to onBack), null, 8, _uA(
                                    "top"
                                )),
                                _cV(unref(GenComponentsMallMallDetailHeroClass), _uM("title" to statusTitle.value, "subtitle" to statusSubtitle.value, "hasList" to false, "safeTop" to 0), null, 8, _uA(
                                    "title",
                                    "subtitle"
                                )),
                                _cE("view", _uM("class" to "refund-detail__main"), _uA(
                                    if (refundProducts.value.length > 0) {
                                        // The products card appears only when at least one product
                                        // row exists; the shop header and the amounts are part of
                                        // this card.
                                        _cE("view", _uM("key" to 0, "class" to "refund-detail__products-card"), _uA(
                                            if (merName.value.length > 0) {
                                                // The shop header needs a merchant name. Within it,
                                                // the avatar image is used when an avatar URL is
                                                // present, and otherwise the one-character
                                                // shopInitial is shown.
                                                _cE("view", _uM("key" to 0, "class" to "refund-detail__shop-header"), _uA(
                                                    _cE("view", _uM("class" to "refund-detail__shop-avatar"), _uA(
                                                        if (merAvatar.value.length > 0) {
                                                            _cV(_component_cl_image, _uM("key" to 0, "src" to merAvatar.value, "mode" to "aspectFill", "width" to 22, "height" to 22, "pt" to _uO("className" to "refund-detail__shop-avatar-img")), null, 8, _uA(
                                                                "src"
                                                            ))
                                                        } else {
                                                            _cV(_component_cl_text, _uM("key" to 1, "size" to 11, "pt" to _uO("className" to "text-surface font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    _tD(shopInitial.value)
                                                                )
                                                            }
                                                            ), "_" to 1))
                                                        }
                                                    )),
                                                    _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 1, "size" to 16, "pt" to _uO("className" to "refund-detail__shop-name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(merName.value)
                                                        )
                                                    }
                                                    ), "_" to 1))
                                                ))
                                            } else {
                                                _cC("v-if", true)
                                            }
                                            ,
                                            _cE(Fragment, null, RenderHelpers.renderList(refundProducts.value, fun(item, index, __index, _cached): Any {
                                                return _cE("view", _uM("key" to index, "class" to "refund-detail__product-item"), _uA(
                                                    _cV(_component_cl_image, _uM("src" to item.image, "mode" to "aspectFill", "width" to 80, "height" to 80, "pt" to _uO("className" to "refund-detail__product-image")), null, 8, _uA(
                                                        "src"
                                                    )),
                                                    _cE("view", _uM("class" to "refund-detail__product-info"), _uA(
                                                        _cE("view", _uM("class" to "refund-detail__product-top"), _uA(
                                                            _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 16, "pt" to _uO("className" to "refund-detail__product-name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    _tD(item.name)
                                                                )
                                                            }
                                                            ), "_" to 2), 1024),
                                                            if (item.price.length > 0) {
                                                                _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to "text-mall-title font-semibold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(
                                                                        "¥" + _tD(item.price)
                                                                    )
                                                                }
                                                                ), "_" to 2), 1024)
                                                            } else {
                                                                _cC("v-if", true)
                                                            }
                                                        )),
                                                        _cE("view", _uM("class" to "refund-detail__product-bottom"), _uA(
                                                            if (item.sku.length > 0) {
                                                                _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to "text-mall-title opacity-70 flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(
                                                                        _tD(item.sku)
                                                                    )
                                                                }
                                                                ), "_" to 2), 1024)
                                                            } else {
                                                                _cC("v-if", true)
                                                            }
                                                            ,
                                                            _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title opacity-70")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "×" + _tD(item.num)
                                                                )
                                                            }
                                                            ), "_" to 2), 1024)
                                                        ))
                                                    ))
                                                ))
                                            }
                                            ), 128),
                                            _cE("view", _uM("class" to "refund-detail__amount-summary"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title mr-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(if (refundPostage.value > 0) "退款总额" else "退款金额")
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "¥" + _tD(priceText.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            if (refundPostage.value > 0) {
                                                _cE("view", _uM("key" to 1, "class" to "refund-detail__amount-postage"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint mr-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            "含运费"
                                                        )
                                                    }
                                                    ), "_" to 1)),
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            "¥" + _tD(refundPostageText.value)
                                                        )
                                                    }
                                                    ), "_" to 1))
                                                ))
                                            } else {
                                                _cC("v-if", true)
                                            }
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                    ,
                                    _cE("view", _uM("class" to "refund-detail__card"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "申请信息"
                                            )
                                        }
                                        ), "_" to 1)),
                                        _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "退款原因"
                                                )
                                            }
                                            ), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(if (refundMessage.value.length > 0) refundMessage.value else "-")
                                                )
                                            }
                                            ), "_" to 1))
                                        )),
                                        _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "备注说明"
                                                )
                                            }
                                            ), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(if (mark.value.length > 0) mark.value else "无")
                                                )
                                            }
                                            ), "_" to 1))
                                        )),
                                        if (merMark.value.length > 0) {
                                            _cE("view", _uM("key" to 0, "class" to "refund-detail__info-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "商家备注"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(merMark.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            ))
                                        } else {
                                            _cC("v-if", true)
                                        }
                                        ,
                                        _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "申请时间"
                                                )
                                            }
                                            ), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(if (createTime.value.length > 0) createTime.value else "-")
                                                )
                                            }
                                            ), "_" to 1))
                                        )),
                                        _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "退款单号"
                                                )
                                            }
                                            ), "_" to 1)),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(if (refundOrderSn.value.length > 0) refundOrderSn.value else "-")
                                                )
                                            }
                                            ), "_" to 1))
                                        ))
                                    )),
                                    if (isTrue(showReceiver.value)) {
                                        _cE("view", _uM("key" to 1, "class" to "refund-detail__card"), _uA(
                                            _cE("view", _uM("class" to "refund-detail__card-head"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "寄回商家地址"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_button, _uM("size" to "small", "pt" to _uO("className" to "bg-mall-danger-bg shrink-0"), "onClick" to onCopyMerReturnAddress), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                "一键复制"
                                                            )
                                                        }
                                                        ), "_" to 1))
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "收件人"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(receiverName.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "refund-detail__info-row"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "手机号码"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(receiverPhone.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            )),
                                            _cE("view", _uM("class" to "refund-detail__info-row refund-detail__info-row--top"), _uA(
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "详细地址"
                                                    )
                                                }
                                                ), "_" to 1)),
                                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-hint flex-1 text-right ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _tD(receiverAddress.value)
                                                    )
                                                }
                                                ), "_" to 1))
                                            ))
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                ))
                            ), 64)
                        }
                        ,
                        if (refundDetail.value != null) {
                            _cV(_component_cl_footer, _uM("key" to 3, "vt" to unref(cache).key), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(unref(GenComponentsMallMallAftersaleActionsClass), _uM("class" to "refund-detail__actions", "variant" to "detail", "item" to refundItem.value, "cancellingId" to (if (cancelling.value) refundOrderId.value else ""), "onCancel" to onShowCancelDialog, "onContact" to onContactMerchant, "onLogistics" to onUnavailableAfterSaleAction, "onPlatformhelp" to onUnavailableAfterSaleAction, "onReapply" to onUnavailableAfterSaleAction), null, 8, _uA(
                                        "item",
                                        "cancellingId"
                                    ))
                                )
                            }
                            ), "_" to 1), 8, _uA(
                                "vt"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        _cV(_component_cl_popup, _uM("modelValue" to showCancelDialog.value, "onUpdate:modelValue" to fun(value: Boolean){
                            showCancelDialog.value = value
                        }
                        , "direction" to "center"), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _cE("view", _uM("class" to "refund-detail__dialog"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-bold text-center mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "确认撤销退款申请？"
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-secondary text-center mb-4")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "撤销后可重新发起申请"
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cE("view", _uM("class" to "refund-detail__dialog-actions"), _uA(
                                        _cV(_component_cl_button, _uM("size" to "large", "text" to "", "border" to "", "pt" to _uO("className" to "flex-1 bg-mall-bg-muted mx-1"), "onClick" to fun(){
                                            showCancelDialog.value = false
                                        }
                                        ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "再想想"
                                            )
                                        }
                                        ), "_" to 1), 8, _uA(
                                            "onClick"
                                        )),
                                        _cV(_component_cl_button, _uM("size" to "large", "type" to "error", "loading" to cancelling.value, "disabled" to cancelling.value, "pt" to _uO("className" to "flex-1 mx-1"), "onClick" to onConfirmCancel), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(if (cancelling.value) "处理中..." else "确认撤销")
                                            )
                                        }
                                        ), "_" to 1), 8, _uA(
                                            "loading",
                                            "disabled"
                                        ))
                                    ))
                                ))
                            )
                        }
                        ), "_" to 1), 8, _uA(
                            "modelValue",
                            "onUpdate:modelValue"
                        ))
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Normalized style sheet for the page, built once on first access from styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * The getter builds a new map on every access, which is why styles caches the normalized
         * result lazily.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Each key is a class name used by the render function or passed through
                // pt.className. Sizes use rpx, and the main area's negative top margin pulls it up
                // over the bottom of the hero header.
                return _uM("refund-detail-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "refund-detail__main" to _pS(_uM("position" to "relative", "zIndex" to 2, "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "marginTop" to "-20rpx")), "refund-detail__card" to _pS(_uM("marginBottom" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx")), "refund-detail__products-card" to _pS(_uM("marginBottom" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx")), "refund-detail__shop-header" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "marginBottom" to "16rpx")), "refund-detail__shop-avatar" to _pS(_uM("width" to "44rpx", "height" to "44rpx", "borderTopLeftRadius" to "22rpx", "borderTopRightRadius" to "22rpx", "borderBottomRightRadius" to "22rpx", "borderBottomLeftRadius" to "22rpx", "backgroundColor" to "rgba(251,215,189,1)", "alignItems" to "center", "justifyContent" to "center", "overflow" to "hidden", "flexShrink" to 0)), "refund-detail__shop-avatar-img" to _pS(_uM("width" to "100%", "height" to "100%")), "refund-detail__shop-name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "12rpx", "fontWeight" to "500", "color" to "rgba(51,51,51,1)")), "refund-detail__product-item" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "refund-detail__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)", "flexShrink" to 0)), "refund-detail__product-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "marginLeft" to "16rpx")), "refund-detail__product-top" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start")), "refund-detail__product-name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginRight" to "16rpx", "fontWeight" to "500", "color" to "rgba(51,51,51,1)")), "refund-detail__product-bottom" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start", "justifyContent" to "space-between", "marginTop" to "8rpx")), "refund-detail__amount-summary" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "flex-end", "marginTop" to "16rpx", "paddingTop" to "16rpx")), "refund-detail__amount-postage" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "flex-end", "marginTop" to "8rpx")), "refund-detail__card-head" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginBottom" to "16rpx")), "refund-detail__info-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginBottom" to "16rpx")), "refund-detail__info-row--top" to _pS(_uM("alignItems" to "flex-start")), "refund-detail__actions" to _pS(_uM("width" to "100%")), "refund-detail__dialog" to _pS(_uM("paddingTop" to "48rpx", "paddingRight" to "32rpx", "paddingBottom" to "48rpx", "paddingLeft" to "32rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "width" to "600rpx")), "refund-detail__dialog-actions" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * The only declared prop is an optional String id, which is the value read through
         * __props.id in setup.
         */
        var props = _nP(_uM("id" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
