/*
 * Implements a store page that shows a single merchant and a paged list of that merchant's
 * products. On mount, setup works out the store id from the props, then starts the merchant-detail
 * request and the first product-page request without waiting for either. The render function shows
 * a spinner, an empty state or the content, depending on the loading and merchantInfo refs. In the
 * content, a sort bar and a view-mode toggle feed back into fetchProducts. A waterflow
 * scroll-to-lower event pages in more items through onLoadMore. The page counter, the hasMore flag
 * and a request sequence number are shared by these handlers, and they keep late or failed replies
 * from corrupting the list.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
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
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * A page class. The instance is created by the framework, and all reactive state lives in the
 * closure that the companion setup builds, not in fields.
 */
open class GenPagesSdkMallShop : Page {
    /**
     * Page lifecycle hooks are tied to the component instance. Scroll offset and reach-bottom are
     * passed to scroller, and show, load and hide emit page events through the global event bus.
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
        // updateTitle runs on every show, so a title refresh does not depend only on the locale
        // watcher created in onLoad.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        onLoad(fun(options: OnLoadOptions) {
            // The locale watcher is registered inside onLoad, so locale changes update the title
            // only after the page has loaded.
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
     * Both props are optional strings read through $props. resolveStoreId prefers storeId and uses
     * id only when storeId is null or empty.
     */
    open var id: String? by `$props`
    open var storeId: String? by `$props`
    companion object {
        /**
         * Builds every ref, computed value and handler once per page instance and returns the
         * render function that closes over them. Handlers and render share the same refs, so a
         * write in a handler shows up on the next render.
         */
        var setup: (__props: GenPagesSdkMallShop) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            __ins.proxy as GenPagesSdkMallShop
            val __ctx = __ins.renderCache
            // Three fixed sort choices. The first has an empty value, which equals the initial
            // sortOption, so that tab starts active. That empty value is also what goes into the
            // first product request.
            val sortOptions = _uA(SortOption("\u7efc\u5408", ""), SortOption("\u9500\u91cf", "sales"), SortOption("\u4ef7\u683c", "price_asc")) as UTSArray<SortOption>
            // Stays empty until onMounted resolves an id. fetchProducts returns at once while it
            // is empty.
            val storeId = ref("")
            // Starts true so the full-page spinner shows before mount work finishes. It is cleared
            // either by fetchMerchantInfo or by the no-id path in onMounted.
            val loading = ref(true)
            // Marks a fresh (non-load-more) product request. Render shows the list spinner only
            // while this is true and the page is 1.
            val productLoading = ref(false)
            val merchantInfo = ref<MerchantDetail?>(null)
            val products = ref(UTSArray<Product>())
            // Holds the raw sort value, including "price_desc", which the sort bar never sends
            // itself but onSortChange can produce.
            val sortOption = ref("")
            val viewMode = ref("grid")
            // The last page requested. onLoadMore advances it before sending, a sort change resets
            // it to 1, and a failed load-more moves it back.
            val page = ref<Number>(1)
            // Starts true so the first load-more is allowed. It is reset to true whenever page 1
            // is requested fresh.
            val hasMore = ref(true)
            val loadingMore = ref(false)
            // Any mode other than "list" gives 2. This number becomes the waterflow
            // cross-axis-count.
            val columnCount = computed(fun(): Number { return if (viewMode.value == "list") 1 else 2 }
            )
            // Passed to each product card as its mode. Any unknown viewMode value is treated as
            // "grid".
            val viewModeText = computed(fun(): String {
                return if (viewMode.value == "list") "list" else "grid"
            }
            )
            val nameText = computed(fun(): String {
                return if (merchantInfo.value == null) "" else strOrEmpty(merchantInfo.value!!.merName)
            }
            )
            // A null merchant or a null avatar both give "", which avatarLoaded reads as "no
            // image".
            val avatarUrl = computed(fun(): String {
                if (merchantInfo.value == null) {
                    return ""
                }
                return strOrEmpty(merchantInfo.value!!.merAvatar ?: "")
            }
            )
            // True only when there is a non-empty URL. It does not track whether the image itself
            // has finished loading. When false, the initial letter is drawn instead.
            val avatarLoaded = computed(fun(): Boolean { return avatarUrl.value.length > 0
             }
            )
            // First character of the shop name, used when there is no avatar image
            val initial = computed(fun(): String {
                // An empty name falls back to a fixed one-character label, so the avatar circle is
                // never blank.
                val name = nameText.value
                if (name.length == 0) {
                    return "\u5e97"
                }
                return name.substring(0, 1)
            }
            )
            // Style hooks for the rate component: one class for its root and one for its score
            // text. Built once and reused on every render.
            val mallPageRateComponentProps = _uO("className" to "shop-page__rate", "score" to _uO("className" to "shop-page__rate-score"))
            // The score is turned into a string in base 10 and then parsed back to a Number. For
            // example, 4.5 becomes "4.5" and then 4.5. A missing merchant or score gives 0.
            val rateScore = computed(fun(): Number {
                if (merchantInfo.value != null && merchantInfo.value!!.serviceScore != null) {
                    return parseFloat("" + merchantInfo.value!!.serviceScore!!.toString(10))
                }
                return 0
            }
            )
            // A score of 0, including the fallback for a missing score, hides the rate widget.
            val showRate = computed(fun(): Boolean { return rateScore.value > 0
             }
            )
            // Builds a fixed label, a space and the sales number, for example the label followed
            // by " 120". A missing value gives "", and render then leaves the text out.
            val salesText = computed(fun(): String {
                if (merchantInfo.value != null && merchantInfo.value!!.sales != null) {
                    return "\u9500\u91cf " + merchantInfo.value!!.sales!!.toString(10)
                }
                return ""
            }
            )
            // The sort bar only knows "price_asc"; descending price is shown as the same active tab
            val activeSort = computed(fun(): String {
                // Passed to the sort bar as activeValue, so both price directions highlight the
                // same option.
                return if (sortOption.value == "price_desc") "price_asc" else sortOption.value
            }
            )
            // Empty strings count as missing. For example, storeId = "" and id = "42" gives "42".
            // If neither is usable, "" is returned and onMounted shows the empty state.
            fun gen_resolveStoreId_fn(): String {
                if (__props.storeId != null && __props.storeId!!.length > 0) {
                    return __props.storeId!!
                }
                if (__props.id != null && __props.id!!.length > 0) {
                    return __props.id!!
                }
                return ""
            }
            val resolveStoreId = ::gen_resolveStoreId_fn
            // Sets loading, awaits the detail for the current storeId and stores the result. A
            // null result makes render show the "store not found" empty state once loading goes
            // false.
            fun gen_fetchMerchantInfo_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    loading.value = true
                    merchantInfo.value = await<MerchantDetail?>(getMerchantDetail(storeId.value))
                    loading.value = false
                }
                )
            }
            val fetchMerchantInfo = ::gen_fetchMerchantInfo_fn
            // Raised only by fresh requests. Each request saves the value it saw, so any reply
            // (load-more included) that arrives after a newer fresh request is ignored. Load-more
            // requests do not raise it, so they never cancel each other.
            var productRequestSeq = 0
            // Loads one product page. With isLoadMore true it appends to the list; otherwise it
            // replaces the list and may first clear it when targetPage is 1.
            fun gen_fetchProducts_fn(targetPage: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (storeId.value.length == 0) {
                        return@w
                    }
                    // A fresh request clears loadingMore because any load-more still in flight
                    // will now be dropped by the sequence check. Without this, its footer spinner
                    // would stay on screen.
                    if (isLoadMore) {
                        loadingMore.value = true
                    } else {
                        productRequestSeq += 1
                        loadingMore.value = false
                        productLoading.value = true
                        // On a fresh page-1 request the old items are cleared right away. The list
                        // spinner then shows on an empty list instead of over the previous sort's
                        // items.
                        if (numberEquals(targetPage, 1)) {
                            products.value = UTSArray<Product>()
                            hasMore.value = true
                        }
                    }
                    // The page size is fixed at 20. The sort value is read when the request is
                    // sent, so a later sort change does not affect this request, only which
                    // replies are accepted.
                    val params = MerchantProductParams(20, targetPage, sortOption.value)
                    // Captured after the increment above, so a fresh request matches its own
                    // reply.
                    val requestSeq = productRequestSeq
                    val data = await<ProductList?>(getMerchantProducts(storeId.value, params))
                    // A reply that a newer sort has overtaken is dropped.
                    if (requestSeq != productRequestSeq) {
                        return@w
                    }
                    // When no data comes back, both spinners are cleared so they cannot stay on
                    // screen. The list keeps its items; a failed load-more steps the page counter
                    // back, so the next one asks for the same page again.
                    if (data == null) {
                        if (isLoadMore) {
                            // Stepping back undoes the advance made in onLoadMore. For example, a
                            // failed request for page 3 leaves page at 2, and the next scroll asks
                            // for 3 again.
                            page.value = targetPage - 1
                        }
                        productLoading.value = false
                        loadingMore.value = false
                        return@w
                    }
                    // A missing total counts as 0, so any reply without one ends paging (hasMore
                    // false).
                    val newList = data.list
                    val total = data.total ?: 0
                    if (isLoadMore) {
                        products.value = appendArrays(products.value, newList)
                        // Paging stops on an empty page or when the list reaches the total. For
                        // example, with total 45: 20, then 40 (more remains), then 45 (no more).
                        hasMore.value = !(newList.length <= 0 || products.value.length >= total)
                    } else {
                        products.value = newList
                        // A fresh load keeps paging only while the first page holds fewer items
                        // than the total. For example, 20 of 45 leaves hasMore true, and 45 of 45
                        // sets it false.
                        hasMore.value = !(newList.length >= total)
                    }
                    // Both spinners are cleared only after the list and hasMore are set, so the
                    // footer never briefly shows a stale "no more" state.
                    productLoading.value = false
                    loadingMore.value = false
                }
                )
            }
            val fetchProducts = ::gen_fetchProducts_fn
            // Tapping the price tab again flips between ascending and descending
            fun gen_onSortChange_fn(payload: SortChangePayload) {
                // Values other than "price_asc" pass through unchanged, and "price_asc" coming
                // from a non-price sort stays ascending. For example, with sales active, a tap on
                // price gives price_asc, the next tap gives price_desc, and the one after gives
                // price_asc again.
                var nextValue = payload.value
                if (nextValue == "price_asc") {
                    if (sortOption.value == "price_asc") {
                        nextValue = "price_desc"
                    } else if (sortOption.value == "price_desc") {
                        nextValue = "price_asc"
                    }
                }
                sortOption.value = nextValue
                // Page is reset before the fetch, so the first-page spinner condition (page equal
                // to 1) holds while the new sort loads.
                page.value = 1
                fetchProducts(1, false)
            }
            val onSortChange = ::gen_onSortChange_fn
            fun gen_onToggleViewMode_fn(payload: ViewModeChangePayload) {
                // Only the mode is stored. Render keys the waterflow by viewMode, so a switch
                // rebuilds it with the new column count and item classes.
                viewMode.value = payload.mode
            }
            val onToggleViewMode = ::gen_onToggleViewMode_fn
            fun gen_onProductTap_fn(payload: ProductCardClickPayload) {
                // The click is tracked before navigating, with "shop" as the source, both in the
                // event and in the detail route.
                trackMallEvent("product", "card_click", _uO("productId" to payload.id, "from" to "shop"))
                navigateToProductDetail(payload.id, "shop")
            }
            val onProductTap = ::gen_onProductTap_fn
            fun gen_onBackToMall_fn() {
                // Used by both empty-state buttons, the one for a missing store and the one for no
                // products.
                redirectToMallHome()
            }
            val onBackToMall = ::gen_onBackToMall_fn
            fun gen_onAvatarTap_fn() {
                // The avatar tap only shows a toast; it does not navigate.
                uni_showToast(ShowToastOptions(title = "\u5e97\u94fa\u8d44\u8d28\u9875 Phase 2", icon = "none"))
            }
            val onAvatarTap = ::gen_onAvatarTap_fn
            fun gen_onLoadMore_fn() {
                // Blocks a second load-more while one is running, after the last page, and during
                // a fresh load. A fresh load would otherwise race the append.
                if (loadingMore.value || !hasMore.value || productLoading.value) {
                    return
                }
                // The counter is advanced before the request is sent, so repeated scroll events
                // can't ask for the same page twice. The failure path in fetchProducts moves it
                // back.
                val nextPage = page.value + 1
                page.value = nextPage
                fetchProducts(nextPage, true)
            }
            val onLoadMore = ::gen_onLoadMore_fn
            onMounted(fun() {
                // SDK setup runs before any request on this page.
                ensureDevSdkInit()
                val id = resolveStoreId()
                // With no usable id, nothing is requested. Clearing loading with a null merchant
                // makes render show the empty state.
                if (id.length == 0) {
                    loading.value = false
                    merchantInfo.value = null
                    return
                }
                // Must be set before the fetches below, because both read storeId.value instead of
                // taking the id as an argument.
                storeId.value = id
                trackMallEvent("page", "expose", _uO("page" to "mall/shop", "storeId" to id))
                // Neither promise is awaited, so the detail request and the first product request
                // run at the same time.
                fetchMerchantInfo()
                fetchProducts(1, false)
            }
            )
            return fun(): Any? {
                // Library components are resolved on each render call and passed to _cV below.
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_rate = resolveEasyComponent("cl-rate", GenUniModulesCoolUiComponentsClRateClRateClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // The outer page does not scroll vertically. All scrolling happens in the nested
                // scroll-view inside the content, so the two headers and the waterflow scroll
                // together.
                return _cV(_component_cl_page, _uM("scroll-y" to false, "pt" to _uO("className" to "shop-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "\u5e97\u94fa", "showBack" to true)),
                        if (isTrue(loading.value)) {
                            _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                _cV(_component_cl_loading)
                            ))
                        } else if (merchantInfo.value == null) {
                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "\u5e97\u94fa\u4e0d\u5b58\u5728", "showButton" to true, "buttonText" to "\u8fd4\u56de\u5546\u57ce", "onButtonclick" to onBackToMall))
                        } else {
                            _cE("view", _uM("key" to 2, "class" to "shop-page__content"), _uA(
                                _cE("scroll-view", _uM("style" to _nS(_uM("flex" to "1")), "type" to "nested", "direction" to "vertical"), _uA(
                                    _cE("nested-scroll-header", null, _uA(
                                        _cE("view", _uM("class" to "shop-page__info-card"), _uA(
                                            _cE("view", _uM("class" to "shop-page__info-main"), _uA(
                                                _cE("view", _uM("class" to "shop-page__avatar", "onClick" to onAvatarTap), _uA(
                                                    if (isTrue(avatarLoaded.value)) {
                                                        // The image fills the circular avatar. Flag 8 with
                                                        // the "src" list tells the patcher that only that
                                                        // prop can change.
                                                        _cV(_component_cl_image, _uM("key" to 0, "src" to avatarUrl.value, "mode" to "aspectFill", "width" to "100%", "height" to "100%", "pt" to _uO("className" to "shop-page__avatar-img")), null, 8 /* PROPS */, _uA(
                                                            "src"
                                                        ))
                                                    } else {
                                                        // Fallback when there is no avatar URL: the first
                                                        // character from initial, shown in the title style.
                                                        _cV(_component_cl_text, _uM("key" to 1, "size" to 18, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                _tD(initial.value)
                                                            )
                                                        }
                                                        ), "_" to 1 /* STABLE */))
                                                    }
                                                )),
                                                _cE("view", _uM("class" to "shop-page__info-body"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-bold mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(nameText.value)
                                                        )
                                                    }
                                                    ), "_" to 1 /* STABLE */)),
                                                    _cE("view", _uM("class" to "shop-page__stats"), _uA(
                                                        if (isTrue(showRate.value)) {
                                                            // Read-only stars. Half steps let fractional scores
                                                            // such as 4.5 show, and "model-value" is marked as
                                                            // the only dynamic prop.
                                                            _cV(_component_cl_rate, _uM("key" to 0, "model-value" to rateScore.value, "disabled" to true, "show-score" to true, "allow-half" to true, "size" to 16, "color" to "#fe3b30", "void-color" to "#dddddd", "pt" to mallPageRateComponentProps), null, 8 /* PROPS */, _uA(
                                                                "model-value"
                                                            ))
                                                        } else {
                                                            // A comment placeholder keeps the child slot count
                                                            // stable when the rate is hidden.
                                                            _cC("v-if", true)
                                                        },
                                                        if (salesText.value.length > 0) {
                                                            _cV(_component_cl_text, _uM("key" to 1, "size" to 14, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    _tD(salesText.value)
                                                                )
                                                            }
                                                            ), "_" to 1 /* STABLE */))
                                                        } else {
                                                            _cC("v-if", true)
                                                        }
                                                    ))
                                                ))
                                            ))
                                        ))
                                    )),
                                    _cE("nested-scroll-header", null, _uA(
                                        _cV(unref(GenComponentsMallMallSortBarClass), _uM("options" to sortOptions, "activeValue" to activeSort.value, "showToggle" to true, "viewMode" to viewMode.value, "onSortchange" to onSortChange, "onToggleview" to onToggleViewMode), null, 8 /* PROPS */, _uA(
                                            "activeValue",
                                            "viewMode"
                                        ))
                                    )),
                                    if (isTrue(productLoading.value && numberEquals(page.value, 1))) {
                                        // The list spinner appears only for a fresh load of page
                                        // 1. Load-more progress shows in the footer instead.
                                        _cE("nested-scroll-header", _uM("key" to 0), _uA(
                                            _cE("view", _uM("class" to "mall-u-loading"), _uA(
                                                _cV(_component_cl_loading)
                                            ))
                                        ))
                                    } else if (isTrue(numberEquals(products.value.length, 0) && !productLoading.value)) {
                                        // Shown once loading has finished with no items. This
                                        // includes a failed first load, because a page-1 fresh
                                        // request clears the list before sending.
                                        _cE("nested-scroll-header", _uM("key" to 1), _uA(
                                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("text" to "\u6682\u65e0\u5546\u54c1", "showButton" to true, "buttonText" to "\u8fd4\u56de\u5546\u57ce", "onButtonclick" to onBackToMall))
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    },
                                    _cE("nested-scroll-body", null, _uA(
                                        _cE("view", _uM("class" to _nC(_uA("shop-page__wf-wrap", if (viewMode.value == "list") {
                                            "shop-page__wf-wrap--list"
                                        } else {
                                            "shop-page__wf-wrap--grid"
                                        }))), _uA(
                                            _cE("waterflow", _uM("key" to viewMode.value, "style" to _nS(_uM("flex" to "1")), "cross-axis-count" to columnCount.value, "associative-container" to "nested-scroll-view", "lower-threshold" to 120, "onScrolltolower" to onLoadMore), _uA(
                                                _cE(Fragment, null, RenderHelpers.renderList(products.value, fun(product, __index, __key, __cached): Any {
                                                    // Each card is keyed by productId, both as the vnode
                                                    // key and as the waterflow item-key. Flag 10 marks
                                                    // class and the "item-key" prop as dynamic.
                                                    return _cE("flow-item", _uM("key" to product.productId, "type" to "1", "item-key" to product.productId, "class" to _nC(if (viewMode.value == "list") {
                                                        "shop-page__flow-item--list"
                                                    } else {
                                                        "shop-page__flow-item--grid"
                                                    })), _uA(
                                                        _cV(unref(GenComponentsMallMallProductCardClass), _uM("product" to product, "mode" to viewModeText.value, "onClick" to onProductTap), null, 8 /* PROPS */, _uA(
                                                            "product",
                                                            "mode"
                                                        ))
                                                    ), 10 /* CLASS, PROPS */, _uA(
                                                        "item-key"
                                                    ))
                                                }
                                                ), 128 /* KEYED_FRAGMENT */),
                                                if (products.value.length > 0) {
                                                    // The footer sits in the waterflow's load-more slot
                                                    // and appears only when there is at least one item.
                                                    // It gets the flags it needs to show a spinner or an
                                                    // end-of-list state.
                                                    _cE("flow-item", _uM("key" to 0, "slot" to "load-more", "type" to "2"), _uA(
                                                        _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to products.value.length), null, 8 /* PROPS */, _uA(
                                                            "loadingMore",
                                                            "hasMore",
                                                            "listLength"
                                                        ))
                                                    ))
                                                } else {
                                                    _cC("v-if", true)
                                                }
                                            ), 44 /* STYLE, PROPS, NEED_HYDRATION */, _uA(
                                                "cross-axis-count"
                                            ))
                                        ), 2 /* CLASS */)
                                    ))
                                ), 4 /* STYLE */)
                            ))
                        }
                    )
                }
                ), "_" to 1 /* STABLE */))
            }
        }
        /**
         * Normalized once on first access from styles0, and shared by every instance of this page.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares both props as optional Strings, matching the delegated id and storeId fields.
         */
        var props = _nP(_uM("id" to _uM("type" to "String", "required" to false), "storeId" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The wrap's -24rpx side margins cancel the content's 24rpx padding, so the
                // waterflow spans the full width. In grid mode, 16rpx wrap padding plus 8rpx item
                // padding gives a 24rpx outer edge and a 16rpx gap between columns. In list mode,
                // 0 plus 24rpx matches the same edge.
                return _uM("shop-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "shop-page__content" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "paddingTop" to "16rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "shop-page__wf-wrap" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "-24rpx", "marginRight" to "-24rpx")), "shop-page__wf-wrap--grid" to _pS(_uM("paddingTop" to 0, "paddingRight" to "16rpx", "paddingBottom" to 0, "paddingLeft" to "16rpx")), "shop-page__wf-wrap--list" to _pS(_uM("paddingTop" to 0, "paddingRight" to 0, "paddingBottom" to 0, "paddingLeft" to 0)), "shop-page__flow-item--grid" to _pS(_uM("paddingTop" to 0, "paddingRight" to "8rpx", "paddingBottom" to "20rpx", "paddingLeft" to "8rpx")), "shop-page__flow-item--list" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx")), "shop-page__info-card" to _pS(_uM("backgroundImage" to "none", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "paddingTop" to "32rpx", "paddingRight" to "32rpx", "paddingBottom" to "32rpx", "paddingLeft" to "32rpx", "marginBottom" to "16rpx")), "shop-page__info-main" to _pS(_uM("flexDirection" to "row", "alignItems" to "center")), "shop-page__avatar" to _pS(_uM("width" to "128rpx", "height" to "128rpx", "borderTopLeftRadius" to "64rpx", "borderTopRightRadius" to "64rpx", "borderBottomRightRadius" to "64rpx", "borderBottomLeftRadius" to "64rpx", "overflow" to "hidden", "backgroundImage" to "none", "backgroundColor" to "#f2f3f5", "alignItems" to "center", "justifyContent" to "center", "flexShrink" to 0)), "shop-page__avatar-img" to _pS(_uM("width" to "100%", "height" to "100%")), "shop-page__info-body" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "24rpx", "minWidth" to 0)), "shop-page__stats" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "flexWrap" to "nowrap")), "shop-page__rate" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "flexWrap" to "nowrap", "marginRight" to "24rpx")), "shop-page__rate-score" to _pS(_uM("color" to "#fe3b30")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)))
            }
    }
}
