/*
 * Runs the product detail page. On mount it sets the back-button offset, loads the product named
 * by the id prop and, for a signed-in user, the default address. fetchProductDetail fills the
 * gallery, the detail text and images, the quantity floor and the default spec, then starts the
 * region check and loads recommendations. Spec taps, address changes and the loaded product all
 * lead to updateMatchedSku and checkRegionSellability, whose refs canPurchase and footerBtnText
 * combine. Buy now opens the spec popup, and confirming writes a CheckoutCache and opens order
 * confirm. The page instance passes scroll and reach-bottom events to scroller and emits page
 * lifecycle events.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.extapi.getSystemInfoSync as uni_getSystemInfoSync
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Product detail page (/pages/sdk/mall/product-detail?id&from): gallery, price and sales, spec
 * sheet with stock and purchase cap, delivery address with the region sellability check, store
 * entry, rich-text detail and buy now, which hands the choice to order-confirm through the
 * checkout cache.
 */
open class GenPagesSdkMallProductDetail : io.dcloud.uniapp.framework.Page {
    /**
     * Lifecycle hooks are registered when the page is constructed. Scroll position and
     * reach-bottom go to scroller, and showing the page refreshes the title before emitting
     * page.onShow.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        onPageScroll(fun(options: OnPageScrollOptions) {
            scroller.emit(options.scrollTop)
        }
        , __ins)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        // The locale watch is set up on load, so the title follows later language changes, not
        // only the first show.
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
    open var id: String? by `$props`
    open var from: String? by `$props`
    companion object {
        var setup: (__props: GenPagesSdkMallProductDetail) -> Any? = fun(__props: GenPagesSdkMallProductDetail): Any? {
            val __ins = getCurrentInstance()!!
            // loading starts true, so the first render shows the spinner until fetchProductDetail
            // finishes.
            val loading = ref(true)
            val error = ref(false)
            val product = ref<Product?>(null)
            val images = ref<UTSArray<String>>(_uA())
            // This is the zero-based gallery index, shown one-based in the indicator: index 2 of 5
            // images reads 3/5.
            val currentSlide = ref<Number>(0)
            val detailContent = ref("")
            val detailImages = ref<UTSArray<String>>(_uA())
            val recommendations = ref<UTSArray<Product>>(_uA())
            // Placeholder offset used until initBackButtonTop runs in onMounted.
            val backButtonTop = ref<Number>(44)
            // Chosen option per spec name, e.g. {"规格": "5kg"}.
            val selectedSpecs = ref(_uO())
            // Holds the sku matching the chosen options. It is null when a product with several
            // skus has no sku for that combination.
            val selectedSku = ref<ProductSku?>(null)
            // minQuantity comes from onceMinCount, with a floor of 1. maxQuantity comes from the
            // stock and the purchase cap, and specQuantity is the amount chosen in the popup.
            val minQuantity = ref<Number>(1)
            val maxQuantity = ref<Number>(1)
            val specQuantity = ref<Number>(1)
            // Controls whether the spec popup is open.
            val showSpecSelector = ref(false)
            val addressInfo = ref<Address?>(null)
            // These refs track the region check. Loading blocks purchase while a request runs, and
            // checked marks that a reply has been applied. regionSellable starts true, so nothing
            // is blocked before a check. The message is shown under the address.
            val sellabilityLoading = ref(false)
            val sellabilityChecked = ref(false)
            val regionSellable = ref(true)
            val sellabilityMessage = ref("")
            // Sequence number of the latest sellability request; older replies are ignored.
            var sellabilityRequestSeq = 0
            // productType 1 counts as not physical. Any other value counts as physical and shows
            // the address row, including a missing product or type, which is taken as 0.
            val isPhysicalProduct = computed(fun(): Boolean {
                return !numberEquals(product.value?.productType ?: 0, 1)
            }
            )
            // A product with zero or one sku counts as single-spec, so confirming does not require
            // a matched sku for it.
            val isSingleSpec = computed(fun(): Boolean {
                return (product.value?.attrValue?.length ?: 0) <= 1
            }
            )
            fun gen_isLoggedIn_fn(): Boolean {
                return isSdkLoggedIn()
            }
            val isLoggedIn = ::gen_isLoggedIn_fn
            // Only a signed-in user with an address buying a physical product is checked.
            fun gen_needsRegionSellabilityCheck_fn(): Boolean {
                return isLoggedIn() && addressInfo.value != null && isPhysicalProduct.value
            }
            val needsRegionSellabilityCheck = ::gen_needsRegionSellabilityCheck_fn
            // Takes the stock of the matched sku, else of the product, else 0. Once a sku is
            // matched, its own stock is used even when the product total is higher.
            val stock = computed(fun(): Number {
                return selectedSku.value?.stock ?: product.value?.stock ?: 0
            }
            )
            // Ignores the region: it needs only a loaded product with stock above 0.
            val baseCanPurchase = computed(fun(): Boolean {
                return product.value != null && stock.value > 0
            }
            )
            // Buying is allowed when there is stock, no region check is in flight, and the check
            // is either not needed or came back sellable.
            val canPurchase = computed(fun(): Boolean {
                return baseCanPurchase.value && !sellabilityLoading.value && (!needsRegionSellabilityCheck() || regionSellable.value)
            }
            )
            // Sold out takes priority over the region message. The region text appears only after
            // a reply has marked the region unsellable, and every other case shows the buy label.
            val footerBtnText = computed(fun(): String {
                if (product.value != null && !baseCanPurchase.value) {
                    return "已售罄"
                }
                if (needsRegionSellabilityCheck() && sellabilityChecked.value && !regionSellable.value) {
                    return "当前地区暂不支持配送"
                }
                return "立即购买"
            }
            )
            val addressText = computed(fun(): String {
                return if (addressInfo.value == null) "请选择收货地址" else formatAddressText(addressInfo.value!!)
            }
            )
            val selectedSkuText = computed(fun(): String {
                // Shows the text of the matched sku, such as 5kg, or a prompt when none is
                // matched.
                return selectedSku.value?.sku ?: "请选择规格"
            }
            )
            fun gen_resolveSkuUnique_fn(): String {
                // Falls back to the first sku's unique when none is matched, and to an empty
                // string when the product has no skus.
                return selectedSku.value?.unique ?: product.value?.attrValue?.firstOrNull()?.unique ?: ""
            }
            val resolveSkuUnique = ::gen_resolveSkuUnique_fn
            // Plain text of the rich-text detail: tags dropped, entities and blank runs folded.
            fun gen_processRichTextContent_fn(html: String): String {
                // Only &nbsp; is decoded, and newlines are kept. Only runs of spaces and tabs are
                // folded. Example: "<p>Fresh&nbsp;&nbsp;fruit</p><br/>Ships fast" becomes "Fresh
                // fruit", two newlines, then "Ships fast".
                return html.replace(Regex("<br\\s*/?>|</p>"), "\n").replace(Regex("<[^>]+>"), "").replace("&nbsp;", " ").replace(Regex("[ \\t]+"), " ").trim()
            }
            val processRichTextContent = ::gen_processRichTextContent_fn
            fun gen_resolveDetailHtml_fn(p: Product): String {
                // content is preferred. storeInfo is used only when content is null, and an empty
                // string when both are null.
                return p.content ?: p.storeInfo ?: ""
            }
            val resolveDetailHtml = ::gen_resolveDetailHtml_fn
            // The pictures of the rich-text detail, in order (the src of each <img>).
            fun gen_extractDetailImages_fn(html: String): UTSArray<String> {
                // Only quoted src attributes that follow whitespace are matched, in any letter
                // case: <img class="a" SRC='x.jpg'> yields x.jpg.
                return UTSArray(Regex("<img[^>]*?\\ssrc=[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE).findAll(html).map { it.groupValues[1] }.toList())
            }
            val extractDetailImages = ::gen_extractDetailImages_fn
            fun gen_resolveProductImages_fn(p: Product): UTSArray<String> {
                // A non-empty slider list is used as it is; otherwise the gallery holds only the
                // main image.
                val slider = p.sliderImage
                return if (slider != null && slider.length > 0) slider else _uA(p.image)
            }
            val resolveProductImages = ::gen_resolveProductImages_fn
            // When no check is needed, the region state is reset to sellable and unchecked.
            // Otherwise loading is set, the request is numbered, and the result for the current
            // product, sku unique and address is awaited.
            fun gen_checkRegionSellability_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (!needsRegionSellabilityCheck()) {
                        regionSellable.value = true
                        sellabilityMessage.value = ""
                        sellabilityChecked.value = false
                        return@w
                    }
                    sellabilityLoading.value = true
                    // Each call takes a higher number, so a reply that arrives after a newer
                    // request has started sees a mismatch and is dropped. Only the newest reply
                    // clears sellabilityLoading.
                    val requestSeq = ++sellabilityRequestSeq
                    val res = await(checkProductSellability(product.value!!.productId, resolveSkuUnique(), addressInfo.value!!.addressId))
                    if (requestSeq != sellabilityRequestSeq) {
                        return@w
                    }
                    // A failed check does not block the purchase; the order preview checks again.
                    regionSellable.value = res == null || res["sellable"] != false
                    // regionSellable, set just above, is false only when the reply says sellable
                    // is false; a null reply or a missing key counts as sellable. When unsellable,
                    // the reply's message is shown, or a default when it has none.
                    sellabilityMessage.value = if (regionSellable.value) "" else (res?.getString("message") ?: "当前地区暂不支持配送")
                    sellabilityChecked.value = true
                    sellabilityLoading.value = false
                })
            }
            val checkRegionSellability = ::gen_checkRegionSellability_fn
            // The sku whose text is the chosen options in spec order; the quantity is kept within
            // the minimum and the purchase cap of that sku.
            fun gen_updateMatchedSku_fn() {
                // Example: with spec names Color and Size and choices Red and 5kg, the key is
                // "Red,5kg", which is compared with each sku's text. A spec with no choice adds an
                // empty part, as in "Red,".
                val p = product.value ?: return
                val skus = p.attrValue ?: _uA()
                val key = (p.attr ?: _uA()).map { selectedSpecs.value.getString(it.value) ?: "" }.joinToString(",")
                // With several specs and no exact match the sku becomes null. A single-spec
                // product falls back to its only sku, or to null when it has none.
                selectedSku.value = skus.find { it.sku == key } ?: (if (isSingleSpec.value) skus.firstOrNull() else null)
                // The cap is recomputed from the stock of the newly matched sku each time this
                // runs.
                maxQuantity.value = computePurchaseCap(stock.value, p.onceMaxCount)
                // An amount above the new cap is cut to the cap, but never below minQuantity: with
                // cap 3 and minimum 1, 5 becomes 3, and with cap 0 and minimum 2, 5 becomes 2. An
                // amount below the cap is left as it is.
                if (specQuantity.value > maxQuantity.value) {
                    specQuantity.value = maxOf(maxQuantity.value.toInt(), minQuantity.value.toInt())
                }
            }
            val updateMatchedSku = ::gen_updateMatchedSku_fn
            // The first option of each spec that has stock, else the first option.
            fun gen_setDefaultSpec_fn() {
                val p = product.value ?: return
                // Each spec's options come from its detail values, else from its attrValue list,
                // else they are empty.
                val specs = _uO()
                (p.attr ?: _uA()).forEach { attr ->
                    val options = attr.detail?.map { it.value } ?: attr.attrValue ?: _uA()
                    // An option is in stock when some sku with stock above 0 lists it among its
                    // comma-separated parts; for example 5kg matches "Red,5kg". Each spec is
                    // chosen on its own, so the combined choice may still name a sku without
                    // stock, or no sku at all.
                    val inStock = options.find { o -> (p.attrValue ?: _uA()).any { it.sku.split(",").contains(o) && it.stock > 0 } }
                    (inStock ?: options.firstOrNull())?.let { specs[attr.value] = it }
                }
                // Replaces the whole selection, then matches the sku again.
                selectedSpecs.value = specs
                updateMatchedSku()
            }
            val setDefaultSpec = ::gen_setDefaultSpec_fn
            fun gen_fetchProductDetail_fn(id: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // An empty id skips the request and goes straight to the not-found path.
                    loading.value = true
                    val p = if (id.length > 0) await(getProductDetail(id)) else null
                    // With no product, error is set and loading ends; the render then shows the
                    // empty state because product stays null.
                    if (p == null) {
                        error.value = true
                        loading.value = false
                        return@w
                    }
                    product.value = p
                    images.value = resolveProductImages(p)
                    currentSlide.value = 0
                    val html = resolveDetailHtml(p)
                    detailContent.value = processRichTextContent(html)
                    detailImages.value = extractDetailImages(html)
                    // The minimum is onceMinCount with a floor of 1: 0 or a missing value gives 1,
                    // and 3 gives 3. The chosen amount starts at the minimum.
                    minQuantity.value = maxOf(p.onceMinCount?.toInt() ?: 1, 1)
                    specQuantity.value = minQuantity.value
                    // Runs before loading is cleared, so the first detail shown already has its
                    // default spec and sku.
                    setDefaultSpec()
                    loading.value = false
                    trackMallEvent("product", "detail_expose", _uO("productId" to p.productId, "from" to (__props.from ?: ""), "productName" to p.storeName))
                    // Not awaited, so recommendations load while the region check is still in
                    // flight.
                    checkRegionSellability()
                    // Other products of the same category.
                    val more = await(getProductList(ProductListParams(limit = 7, page = 1, order = "sales", type = 0, catePid = p.cateId)))?.list ?: _uA()
                    // Seven products are requested, and at most six are kept after dropping the
                    // current one, with ids compared as text.
                    recommendations.value = UTSArray(more.filter { it.productId.toString() != p.productId.toString() }.take(6))
                })
            }
            val fetchProductDetail = ::gen_fetchProductDetail_fn
            fun gen_loadDefaultAddress_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // Signed-out users get no address, so the region check stays off for them.
                    if (!isLoggedIn()) {
                        return@w
                    }
                    addressInfo.value = await(getDefaultOrLastAddress())
                    // The address and the product load side by side. If the product is already in,
                    // the check runs here; otherwise fetchProductDetail runs it once the product
                    // is set and finds the address already present.
                    if (product.value != null) {
                        checkRegionSellability()
                    }
                })
            }
            val loadDefaultAddress = ::gen_loadDefaultAddress_fn
            fun gen_onGalleryIndexChange_fn(e: UTSJSONObject) {
                // A missing index falls back to the first slide.
                currentSlide.value = e.getNumber("index") ?: 0
            }
            val onGalleryIndexChange = ::gen_onGalleryIndexChange_fn
            fun gen_onSelectAddress_fn() {
                // Stops when requireSdkLogin returns false. Otherwise the address list opens, and
                // an address picked there is applied in onShow.
                if (!requireSdkLogin()) {
                    return
                }
                navigateToAddressListSelect()
            }
            val onSelectAddress = ::gen_onSelectAddress_fn
            fun gen_onStoreTap_fn() {
                // Prefers the product's merId, then the merchant's; with neither, the tap does
                // nothing.
                val merId = product.value?.merId ?: product.value?.merchant?.merId ?: return
                navigateToShop(merId)
            }
            val onStoreTap = ::gen_onStoreTap_fn
            fun gen_onSpecSelect_fn(name: String, value: String) {
                // The selection is copied, changed and assigned back, so the ref gets a new value
                // rather than a mutated old one.
                val specs = UTSJSONObject(selectedSpecs.value)
                specs[name] = value
                selectedSpecs.value = specs
                updateMatchedSku()
                // The region is checked again because the sku unique sent with the check may have
                // changed.
                checkRegionSellability()
            }
            val onSpecSelect = ::gen_onSpecSelect_fn
            fun gen_onQtyChange_fn(delta: Number) {
                // A step below the minimum is ignored without a message; a step above the cap
                // shows a toast instead.
                val next = specQuantity.value.toInt() + delta.toInt()
                if (next < minQuantity.value.toInt()) {
                    return
                }
                if (next > maxQuantity.value.toInt()) {
                    val cap = product.value?.onceMaxCount
                    // The toast names the per-order cap when that cap is positive and no larger
                    // than stock, meaning the cap is the limit; otherwise it reports short stock.
                    // Cap 5 with stock 100 gives the cap text, and cap 5 with stock 2 gives the
                    // stock text.
                    showToast(ShowToastOptions(title = if (cap != null && cap.toInt() > 0 && cap.toInt() <= stock.value.toInt()) "每单限购" + cap.toString(10) + "件" else "库存不足", icon = "none"))
                    return
                }
                specQuantity.value = next
            }
            val onQtyChange = ::gen_onQtyChange_fn
            fun gen_onBuyNow_fn() {
                // Login comes first. When purchase is blocked, the current footer label is shown
                // as a toast; otherwise the spec popup opens.
                if (!requireSdkLogin()) {
                    return
                }
                if (!canPurchase.value) {
                    showToast(ShowToastOptions(title = footerBtnText.value, icon = "none"))
                    return
                }
                showSpecSelector.value = true
            }
            val onBuyNow = ::gen_onBuyNow_fn
            fun gen_onCloseSpec_fn() {
                showSpecSelector.value = false
            }
            val onCloseSpec = ::gen_onCloseSpec_fn
            // Buy now: the product, sku and quantity (and the address shown) go to the checkout
            // cache that order-confirm reads.
            fun gen_onSpecConfirm_fn() {
                val p = product.value ?: return
                val sku = selectedSku.value
                // A multi-spec product needs a matched sku. A single-spec product may go on
                // without one, using the product's own image and price and an empty sku text.
                if (sku == null && !isSingleSpec.value) {
                    showToast(ShowToastOptions(title = "请选择规格", icon = "none"))
                    return
                }
                // canPurchase is checked again because stock, the sku or the region result may
                // have changed since the popup opened.
                if (!canPurchase.value) {
                    showToast(ShowToastOptions(title = footerBtnText.value, icon = "none"))
                    return
                }
                // The new Product carries only the id, name, type and merchant, plus the sku's
                // image and price, or the product's when there is no sku.
                val line = Product(productId = p.productId, storeName = p.storeName, image = sku?.image ?: p.image, price = sku?.price ?: p.price, productType = p.productType, merId = p.merId)
                // The cache is written before navigating, and it carries the current address even
                // when that is null.
                saveCheckoutCache(CheckoutCache(product = line, quantity = specQuantity.value, productAttrUnique = resolveSkuUnique(), sku = sku?.sku ?: "", addressInfo = addressInfo.value))
                showSpecSelector.value = false
                trackMallEvent("product", "buy_now", _uO("productId" to p.productId, "quantity" to specQuantity.value))
                navigateToOrderConfirm()
            }
            val onSpecConfirm = ::gen_onSpecConfirm_fn
            fun gen_onBackToList_fn() {
                redirectToMallHome()
            }
            val onBackToList = ::gen_onBackToList_fn
            fun gen_onRecommendTap_fn(payload: ProductCardClickPayload) {
                trackMallEvent("product", "card_click", _uO("productId" to payload.id, "from" to "recommend"))
                navigateToProductDetail(payload.id, "recommend")
            }
            val onRecommendTap = ::gen_onRecommendTap_fn
            fun gen_onBack_fn() {}
            val onBack = ::gen_onBack_fn
            // Places the back button 8 below the status bar (44 when the system info fails).
            fun gen_initBackButtonTop_fn() {
                try {
                    // A missing status bar height is taken as 20, which gives 28.
                    backButtonTop.value = (uni_getSystemInfoSync().statusBarHeight ?: 20) + 8
                } catch (e: Throwable) {
                    backButtonTop.value = 44
                }
            }
            val initBackButtonTop = ::gen_initBackButtonTop_fn
            // An address picked on the address list comes back here.
            onShow(fun() {
                // With no picked address nothing changes. With one, it replaces the current
                // address and the region is checked again.
                val picked = consumeSelectedAddress() ?: return
                addressInfo.value = picked
                checkRegionSellability()
            }
            )
            // ensureDevSdkInit runs first. The product fetch and the address load then both start
            // without waiting for each other, and loadDefaultAddress shows how the region check
            // still runs once both have arrived.
            onMounted(fun() {
                ensureDevSdkInit()
                initBackButtonTop()
                fetchProductDetail(__props.id ?: "")
                loadDefaultAddress()
            }
            )
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_popup = resolveEasyComponent("cl-popup", GenUniModulesCoolUiComponentsClPopupClPopupClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // The render reads the product once, and every branch below uses this p.
                val p = product.value
                return _cV(_component_cl_page, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    // Without a product, a titled navbar is shown; with one, only a floating back
                    // button at backButtonTop. The spinner, the empty state and the detail follow
                    // in that order of priority.
                    return _uA(
                        if (p == null) _cV(unref(GenComponentsMallMallNavbarClass), _uM("key" to 4, "title" to "商品详情")) else _cV(unref(GenComponentsMallMallBackButtonClass), _uM("key" to 5, "top" to backButtonTop.value, "onBack" to onBack), null, 8, _uA("top")),
                        if (isTrue(loading.value)) {
                            // The spinner wins while loading, even when a product from an earlier
                            // load is already set.
                            _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(_cV(_component_cl_loading)))
                        } else if (p == null) {
                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "商品不存在或已下架", "showButton" to true, "buttonText" to "返回商城", "onButtonclick" to onBackToList))
                        } else {
                            _cE("view", _uM("key" to 2, "class" to "product-detail"), _uA(
                                _cV(unref(GenComponentsMallMallWindowSwiperClass), _uM("list" to images.value, "onIndexchange" to onGalleryIndexChange), null, 8, _uA("list")),
                                _cE("text", _uM("class" to "product-detail__indicator"), _uA(_tD(currentSlide.value.toInt() + 1) + "/" + _tD(images.value.length))),
                                _cE("view", _uM("class" to "product-detail__info"), _uA(
                                    _cE("text", _uM("class" to "text-mall-price"), _uA("￥" + _tD(selectedSku.value?.price ?: p.price))),
                                    _cE("text", _uM("class" to "product-detail__name"), _uA(_tD(p.storeName))),
                                    _cE("text", _uM("class" to "text-mall-hint"), _uA("已售 " + _tD(p.sales ?: 0)))
                                )),
                                _cE("view", _uM("class" to "product-detail__row", "onClick" to onBuyNow), _uA(
                                    _cE("text", null, _uA("规格")),
                                    _cE("text", null, _uA(_tD(selectedSkuText.value)))
                                )),
                                if (isTrue(isPhysicalProduct.value)) {
                                    // The address row appears only for physical products, with the
                                    // region message under it when a check reported the region
                                    // unsellable.
                                    _cE("view", _uM("key" to 0, "class" to "product-detail__row", "onClick" to onSelectAddress), _uA(
                                        _cE("text", null, _uA("送至")),
                                        _cE("text", null, _uA(_tD(addressText.value))),
                                        if (sellabilityMessage.value.length > 0) _cE("text", _uM("key" to 0, "class" to "text-mall-price"), _uA(_tD(sellabilityMessage.value))) else _cC("v-if", true)
                                    ))
                                } else {
                                    _cC("v-if", true)
                                },
                                if (p.merName != null) {
                                    _cE("view", _uM("key" to 1, "class" to "product-detail__store", "onClick" to onStoreTap), _uA(
                                        _cE("text", null, _uA(_tD(p.merName))),
                                        _cE("text", null, _uA("进店逛逛"))
                                    ))
                                } else {
                                    _cC("v-if", true)
                                },
                                _cE("view", _uM("class" to "product-detail__content"), _uA(
                                    _cE("text", null, _uA("商品详情")),
                                    _cE("text", null, _uA(_tD(detailContent.value))),
                                    _cE(Fragment, null, RenderHelpers.renderList(detailImages.value, fun(src, index, __index, _cached): Any {
                                        return _cE("image", _uM("key" to src, "class" to "product-detail__image", "src" to src, "mode" to "widthFix"), null, 8, _uA("src"))
                                    }
                                    ), 128)
                                )),
                                if (recommendations.value.length > 0) {
                                    // The recommendation block is left out when none came back.
                                    _cE("view", _uM("key" to 2, "class" to "product-detail__recommend"), _uA(
                                        _cE("text", null, _uA("为你推荐")),
                                        _cE(Fragment, null, RenderHelpers.renderList(recommendations.value, fun(item, index, __index, _cached): Any {
                                            return _cV(unref(GenComponentsMallMallProductCardClass), _uM("key" to item.productId, "product" to item, "mode" to "grid", "onClick" to onRecommendTap), null, 8, _uA("product"))
                                        }
                                        ), 128)
                                    ))
                                } else {
                                    _cC("v-if", true)
                                }
                            ))
                        },
                        if (p != null) {
                            // The footer appears only when there is a product. Its button's
                            // disabled state and label come from canPurchase and footerBtnText.
                            _cV(_component_cl_footer, _uM("key" to 3), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(_component_cl_button, _uM("size" to "large", "disabled" to !canPurchase.value, "text" to footerBtnText.value, "onClick" to onBuyNow), null, 8, _uA("disabled", "text"))
                                )
                            }
                            ), "_" to 1))
                        } else {
                            _cC("v-if", true)
                        },
                        _cV(_component_cl_popup, _uM("modelValue" to showSpecSelector.value, "title" to "选择规格", "onClose" to onCloseSpec), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The popup stays in the tree, and showSpecSelector alone opens it.
                            // Closing resets only that flag, so the chosen specs and amount are
                            // kept for the next opening.
                            return _uA(
                                _cE(Fragment, null, RenderHelpers.renderList(p?.attr ?: _uA<ProductAttr>(), fun(attr, index, __index, _cached): Any {
                                    // Spec groups and their options use the same option lists as
                                    // setDefaultSpec, so the default choice is always one of the
                                    // options shown.
                                    return _cE("view", _uM("key" to attr.value, "class" to "spec__group"), _uA(
                                        _cE("text", null, _uA(_tD(attr.value))),
                                        _cE(Fragment, null, RenderHelpers.renderList(attr.detail?.map { it.value } ?: attr.attrValue ?: _uA<String>(), fun(option, i, __i, _c): Any {
                                            // An option is active when the selection stored under
                                            // its spec name equals it.
                                            val active = selectedSpecs.value.getString(attr.value) == option
                                            return _cE("view", _uM("key" to option, "class" to _nC(_uA("spec__option", _uM("spec__option--active" to active))), "onClick" to fun() { onSpecSelect(attr.value, option) }), _uA(option))
                                        }
                                        ), 128)
                                    ))
                                }
                                ), 128),
                                _cE("text", null, _uA("库存 " + _tD(stock.value))),
                                if (p?.onceMaxCount != null && p.onceMaxCount!!.toInt() > 0) _cE("text", _uM("key" to 0), _uA("每单限购" + _tD(p.onceMaxCount) + "件")) else _cC("v-if", true),
                                _cE("view", _uM("class" to "spec__qty"), _uA(
                                    _cE("view", _uM("onClick" to fun() { onQtyChange(-1) }), _uA("－")),
                                    _cE("text", null, _uA(_tD(specQuantity.value))),
                                    _cE("view", _uM("onClick" to fun() { onQtyChange(1) }), _uA("＋"))
                                )),
                                _cV(_component_cl_button, _uM("disabled" to !canPurchase.value, "text" to "确定", "onClick" to onSpecConfirm), null, 8, _uA("disabled"))
                            )
                        }
                        ), "_" to 1), 8, _uA("modelValue"))
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Normalised once, on first use, from styles0, and shared by every instance of the page.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "60rpx", "paddingBottom" to "60rpx")), "product-detail__row" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between", "paddingTop" to "24rpx", "paddingBottom" to "24rpx")), "spec__option--active" to _pS(_uM("borderColor" to "rgba(255,77,79,1)")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Both route parameters are optional strings; a missing id leads to the not-found state.
         */
        var props = _nP(_uM("id" to _uM("type" to "String", "required" to false), "from" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys = _uA<String>()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
