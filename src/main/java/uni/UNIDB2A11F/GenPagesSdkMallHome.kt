/*
 * Mall home page that waits for the host SDK to finish initialising, then loads the product list,
 * categories and operation banners, and shows them in a nested scroll view with sticky headers
 * above a waterflow grid or list. The search keyword, category and sort order all feed one product
 * query. Every change to them resets paging to page 1 and reloads. Reaching the bottom of the
 * waterflow appends the next page. A sequence counter drops product responses that arrive after a
 * newer first-page load has started. Scrolling past a threshold switches the tab bar between two
 * styles.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*

open class GenPagesSdkMallHome(__ins: ComponentInternalInstance, __renderer: String) : io.dcloud.uniapp.framework.Page(__ins, __renderer) {
    // Page lifecycle hooks are tied to this instance: the page scrollTop and reach-bottom events
    // go to scroller, page show updates the title, and show, load and hide each emit a matching
    // global page event with no payload.
    init {
        onPageScroll(fun(options: OnPageScrollOptions){
            scroller.emit(options.scrollTop)
        }
        , __ins)
        onReachBottom(fun(){
            scroller.emitReachBottom()
        }
        , __ins)
        onPageShow(fun(){
            updateTitle()
            io.dcloud.uniapp.extapi.`$emit`("page.onShow", null)
        }
        , __ins)
        onLoad(fun(_: OnLoadOptions){
            // The locale watcher is registered inside onLoad, so title updates on locale change
            // only start once the page has loaded.
            watch(
                locale,
                fun(){
                    updateTitle()
                }
            )
            io.dcloud.uniapp.extapi.`$emit`("page.onLoad", null)
        }
        , __ins)
        onPageHide(fun(){
            io.dcloud.uniapp.extapi.`$emit`("page.onHide", null)
        }
        , __ins)
    }
    companion object {
        /**
         * Runs once per instance. It creates all reactive state and handlers as closures and
         * returns the render function, which reads that state on every render.
         */
        var setup: (GenPagesSdkMallHome) -> Any? = fun(__props: GenPagesSdkMallHome): Any {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkMallHome
            val _cache = __ins.renderCache
            // ============================================================
            // Data
            // ============================================================
            val DEFAULT_CATEGORIES = _uA(
                Category(
                    storeCategoryId = 0,
                    cateName = "全部",
                    pic = "",
                    pid = 0
                )
            )
            // Raw text bound to the search bar. Products are only queried with searchKeyword,
            // which copies this value when a search is submitted.
            val keyword = ref<String>("")
            val searchKeyword = ref<String>("")
            // "star" is the default order. Category changes and the reset action put it back.
            val sortValue = ref<String>("star")
            val viewMode = ref<String>("grid")
            // Holds only the single "全部" entry until fetchCategories replaces the list.
            val categories = ref<UTSArray<Category>>(DEFAULT_CATEGORIES)
            // 0 selects the "全部" entry, and fetchProducts then sends no category filter.
            val activeCategoryId = ref<Number>(0)
            val products = ref<UTSArray<Product>>(UTSArray())
            val banners = ref<UTSArray<OperationBanner>>(UTSArray())
            // Starts true so the first render shows the spinner before any product request has
            // returned.
            val loading = ref<Boolean>(true)
            // Page most recently requested. onLoadMore raises it before fetching, so after a
            // failure it still names the page that failed.
            val pageNum = ref<Number>(1)
            // Cleared once the loaded count reaches the reported total, or when a load-more page
            // comes back empty.
            val hasMore = ref<Boolean>(true)
            // ============================================================
            // Load More Loading State (独立状态)
            // ============================================================
            val loadingMore = ref<Boolean>(false)
            // Text built by updateTokenDebug. It starts in the not-logged-in form.
            val tokenDebug = ref<String>("Token: 未登录")
            // Set when a product request returns null. It selects the retry empty state and makes
            // the next onLoadMore repeat the failed page.
            val isError = ref<Boolean>(false)
            // ============================================================
            // Computed
            // ============================================================
            val barClass = computed<Number>(fun(): Number {
                // Becomes the waterflow cross-axis-count, so list mode shows one column and grid
                // mode shows two.
                return if (viewMode.value == "list") {
                    1
                }
                else {
                    2
                }
            }
            )
            // Passed to each product card as its mode, mirroring viewMode.
            val textClass = computed<String>(fun(): String {
                return if (viewMode.value == "list") {
                    "list"
                }
                else {
                    "grid"
                }
            }
            )
            // Starts transparent. handleHomeScroll replaces it once the scroll position first
            // yields a state.
            val navBarClass = ref<String>("bg-transparent")
            val navTextClass = ref<String>("text-mall-title dark:text-surface-50")
            val inactiveTextClass = ref<String>("text-mall-title dark:text-surface-50")
            // Default of 8 is overwritten on mount with the threshold from initMallHomeNavLayout.
            val solidThreshold = ref<Number>(8)
            // Stays null until the first scroll event, so that event always applies a nav style
            // even when the page is not solid.
            var scrolledSolid: Boolean? = null
            // Builds the debug line from the SDK init state and the token. It reports the
            // not-logged-in form both when the SDK is logged out and when the token is null or
            // empty.
            val updateTokenDebug = fun(){
                val sdkInitState = if (isSdkInitialized()) {
                    "SDK已init"
                }
                else {
                    "SDK未init"
                }
                if (!isSdkLoggedIn()) {
                    tokenDebug.value = "${sdkInitState} | Token: 未登录"
                    return
                }
                val token = getSdkToken()
                if (token == null || token.length == 0) {
                    // 已登录但 token 为空时，同样显示未登录
                    tokenDebug.value = "${sdkInitState} | Token: 未登录"
                    return
                }
                // 仅显示前 48 字符
                val displayToken = if (token.length > 48) {
                    "${token.substring(0, 48)}..."
                }
                else {
                    token
                }
                // Example: a 60-character token gives "SDK已init | Token(60): " followed by its
                // first 48 characters and "...". A 30-character token is shown whole.
                tokenDebug.value = "${sdkInitState} | Token(${token.length}): ${displayToken}"
            }
            // The tab bar's inactive text class always gets the same value as navTextClass.
            fun updateNavScroll(style: String, textClass: String) {
                navBarClass.value = style
                navTextClass.value = textClass
                inactiveTextClass.value = textClass
            }
            // Handles scroll events from the inner scroll-view. The outer page does not scroll
            // because cl-page has scroll-y off.
            fun handleHomeScroll(res: UniScrollEvent) {
                val scrollTop = res.detail.scrollTop
                // With a threshold of 8, a scrollTop of 5 gives false and a scrollTop of 8 or more
                // gives true.
                val isSolid = scrollTop >= solidThreshold.value
                // 只在越过阈值时更新导航栏样式
                if (scrolledSolid != null && scrolledSolid == isSolid) {
                    // Scrolling within the same side of the threshold triggers no style work. Only
                    // a crossing, or the very first event, gets past here.
                    return
                }
                scrolledSolid = isSolid
                // resolveMallHomeNavOnScroll receives the raw scrollTop and threshold, and the
                // barClass and textClass it returns are applied as they are.
                val navState = resolveMallHomeNavOnScroll(scrollTop, solidThreshold.value)
                updateNavScroll(navState.barClass, navState.textClass)
            }
            // A null result becomes an empty array, so the banner component always receives an
            // array.
            val fetchOperationBanners = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val res = getOperationPositions("").await()
                    banners.value = res ?: UTSArray()
                    return@w
                }
                )
            }

            // Only records a tracking event. No navigation happens in this handler, and
            // positionCode is always sent empty.
            val onOperationBannerClick = fun(payload: OperationBannerClickPayload) {
                trackMallEvent(
                    "operation",
                    "banner_click",
                    _uO(
                        "positionCode" to "",
                        "bannerId" to payload.item.id,
                        "index" to payload.index,
                        "linkType" to strOrEmpty(payload.item.linkType ?: "")
                    )
                )
            }

            // A fresh "全部" entry with id 0 is put in front of the fetched list, so id 0 stays the
            // first, unfiltered choice. A null or empty response falls back to DEFAULT_CATEGORIES.
            val fetchCategories = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val list = getCategoryList(null).await()
                    if (list != null && list.list.length > 0) {
                        val defaultCat = Category(
                            storeCategoryId = 0,
                            cateName = "全部",
                            pic = "",
                            pid = 0
                        )
                        categories.value = prependItem(defaultCat, list.list)
                    } else {
                        categories.value = DEFAULT_CATEGORIES
                    }
                    return@w
                }
                )
            }

            // Raised only by fresh loads (isLoadMore false). A response is applied only if no
            // fresh load started while it was pending.
            var productRequestSeq = 0
            // page is the page number to request. isLoadMore chooses between appending the result
            // and replacing the list. It owns every change to products, hasMore and the two
            // loading flags.
            val fetchProducts = fun(page: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (isLoadMore) {
                        // A load-more leaves the sequence counter alone. If a new search starts
                        // before its response arrives, that response is dropped.
                        loadingMore.value = true
                    } else {
                        productRequestSeq += 1
                        loadingMore.value = false
                        loading.value = true
                        isError.value = false
                        // Only a page-1 load empties the list and restores hasMore, which lets the
                        // spinner branch in the render function show.
                        if (numberEquals(page, 1)) {
                            products.value = UTSArray()
                            hasMore.value = true
                        }
                    }
                    // Trimmed again here, because onClearSearch and onResetSearch set
                    // searchKeyword directly.
                    val trimmedKeyword = searchKeyword.value.trim()
                    // Category id 0 is the "全部" entry, so it sends no catePid and the list is
                    // unfiltered.
                    val hasCategory = !numberEquals(activeCategoryId.value, 0)
                    val hasKeyword = trimmedKeyword.length > 0
                    // Each branch leaves out catePid or keyword entirely instead of sending an
                    // empty value. The page size is fixed at 20 in every branch.
                    val params = when {
                        hasCategory && hasKeyword -> ProductListParams(
                            limit = 20,
                            page = page,
                            order = sortValue.value,
                            type = 0,
                            catePid = activeCategoryId.value,
                            keyword = trimmedKeyword
                        )
                        hasCategory -> ProductListParams(
                            limit = 20,
                            page = page,
                            order = sortValue.value,
                            type = 0,
                            catePid = activeCategoryId.value
                        )
                        hasKeyword -> ProductListParams(
                            limit = 20,
                            page = page,
                            order = sortValue.value,
                            type = 0,
                            keyword = trimmedKeyword
                        )
                        else -> ProductListParams(
                            limit = 20,
                            page = page,
                            order = sortValue.value,
                            type = 0
                        )
                    }
                    // Snapshot taken before awaiting, so it can be compared with the counter when
                    // the response comes back.
                    val requestSeq = productRequestSeq
                    val res = getProductList(params).await()
                    // A stale response returns before touching any state, so loading stays true
                    // until the newer request finishes.
                    if (requestSeq != productRequestSeq) {
                        return@w
                    }
                    // A null response keeps whatever products are already shown and clears both
                    // loading flags. isError then makes the next onLoadMore or onRetry ask for the
                    // same page again.
                    if (res == null) {
                        isError.value = true
                        loading.value = false
                        loadingMore.value = false
                        return@w
                    }
                    val list = res.list
                    // A missing total counts as 0. Any first page then satisfies the end check
                    // below, and paging stops after it.
                    val total = res.total ?: 0
                    if (isLoadMore) {
                        products.value = appendArrays(products.value, list)
                        // Example: 20 loaded and total 45. Page 2 brings 20 more, so 40 < 45 and
                        // hasMore stays true. Page 3 brings 5, so 45 >= 45 and hasMore becomes
                        // false. An empty page also ends paging.
                        hasMore.value = !(list.length <= 0 || products.value.length.compareTo(total) >= 0)
                    } else {
                        products.value = list
                        // A fresh load replaces the list outright. For example, 20 items with a
                        // total of 20 sets hasMore false.
                        hasMore.value = !(list.length.compareTo(total) >= 0)
                    }
                    loading.value = false
                    loadingMore.value = false
                    return@w
                }
                )
            }

            // Writes the trimmed text back into keyword, so the search bar shows the same value
            // that is being queried.
            val onSearch = fun() {
                val nextKeyword = keyword.value.trim()
                keyword.value = nextKeyword
                trackMallEvent(
                    "search",
                    "submit",
                    _uO("keyword" to nextKeyword)
                )
                searchKeyword.value = nextKeyword
                pageNum.value = 1
                fetchProducts(1, false)
            }
            // When requireSdkLogin returns false, nothing is tracked and no navigation happens.
            val onOrdersTap = fun() {
                if (!requireSdkLogin()) {
                    return
                }
                trackMallEvent(
                    "order",
                    "entry_click",
                    _uO()
                )
                navigateToOrderList()
            }
            // Pushes the loading debug page with navigateTo.
            val onLoadingDebugTap = fun() {
                router.push(PushOptions("/pages/sdk/debug/loading", "navigateTo"))
            }

            // Tracks the keyword that was active before clearing. Only searchKeyword is reset
            // here; keyword is left as it is.
            val onClearSearch = fun() {
                trackMallEvent(
                    "search",
                    "clear",
                    _uO("keyword" to searchKeyword.value)
                )
                searchKeyword.value = ""
                pageNum.value = 1
                fetchProducts(1, false)
            }

            // Switching category resets the sort order to "star" but keeps the current search
            // keyword.
            val onCategoryChange = fun(payload: CategoryChangePayload) {
                trackMallEvent(
                    "category",
                    "select",
                    _uO("cateId" to payload.id)
                )
                activeCategoryId.value = payload.id
                sortValue.value = "star"
                pageNum.value = 1
                fetchProducts(1, false)
            }

            // Changing sort keeps the current category and keyword.
            val onSortChange = fun(payload: SortChangePayload) {
                trackMallEvent(
                    "filter",
                    "sort_select",
                    _uO("sortOption" to payload.value)
                )
                sortValue.value = payload.value
                pageNum.value = 1
                fetchProducts(1, false)
            }

            // No refetch. The waterflow is keyed by viewMode, so switching modes rebuilds it with
            // the new column count and item class.
            val onToggleViewMode = fun(payload: ViewModeChangePayload) {
                viewMode.value = payload.mode
                trackMallEvent(
                    "filter",
                    "view_mode_toggle",
                    _uO("viewMode" to payload.mode)
                )
            }

            // The product id goes both into the tracking event and into the detail navigation,
            // with "mall" as the second argument.
            val onProductTap = fun(payload: ProductCardClickPayload) {
                trackMallEvent(
                    "product",
                    "card_click",
                    _uO("productId" to payload.id)
                )
                navigateToProductDetail(payload.id, "mall")
            }

            // Nothing new is requested while a load-more is running or after the last page. After
            // a failure, reaching the bottom again retries the failed page.
            val onLoadMore = fun() {
                // Rapid scroll-to-lower events cannot start a second append while one is pending.
                if (loadingMore.value) {
                    return
                }
                if (!hasMore.value) {
                    return
                }
                // pageNum was already raised before the failed request, so the same page is
                // fetched again. When pageNum is 1 this becomes a fresh load instead of an append.
                if (isError.value) {
                    isError.value = false
                    fetchProducts(pageNum.value, pageNum.value > 1)
                    return
                }
                // The page number is raised before the request, so a failure leaves pageNum
                // pointing at the failed page.
                pageNum.value = pageNum.value + 1
                fetchProducts(pageNum.value, true)
            }
            // Same recovery as the error branch of onLoadMore, but without the loadingMore and
            // hasMore checks. It is reached from the retry button on the failure empty state.
            val onRetry = fun(){
                isError.value = false
                fetchProducts(pageNum.value, pageNum.value > 1)
            }
            // Clears the input text, keyword, category and sort, and keeps viewMode. It backs the
            // "查看全部" button on the no-results state.
            val onResetSearch = fun() {
                keyword.value = ""
                searchKeyword.value = ""
                sortValue.value = "star"
                activeCategoryId.value = 0
                pageNum.value = 1
                fetchProducts(1, false)
            }
            // Nothing loads until the host SDK reports it is initialised. The nav threshold is
            // also set inside that callback.
            onMounted(fun() {
                waitForHostSdkInit(fun() {
                    updateTokenDebug()
                    val layout = initMallHomeNavLayout()
                    solidThreshold.value = layout.solidThreshold
                    trackMallEvent(
                        "page",
                        "expose",
                        _uO("page" to "mall/home")
                    )
                    // The three requests start without awaiting each other, so products,
                    // categories and banners can arrive in any order.
                    fetchProducts(1, false)
                    fetchCategories()
                    fetchOperationBanners()
                })
            }
            )
            // Refreshes the debug token text each time the page is shown.
            onShow(fun() {
                updateTokenDebug()
            }
            )
            // Runs on every reactive change. Everything it shows comes from the refs above.
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // Page-level scrolling is off, so the inner nested scroll-view and waterflow
                // handle all scrolling and reach-bottom detection.
                return _cV(_component_cl_page, _uM("scroll-y" to false, "pt" to _uO("className" to "mall-home-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    // The tab bar gets the scroll-driven classes. The list after 8 names the props
                    // it treats as dynamic.
                    return _uA(
                        _cV(
                            unref(GenComponentsSdkSdkMainTabsClass),
                            _uM("active-tab" to "mall", "bar-class" to navBarClass.value, "inactive-text-class" to inactiveTextClass.value, "show-placeholder" to true),
                            null,
                            8,
                            _uA(
                                "bar-class",
                                "inactive-text-class"
                            )
                        ),
                        _cE("scroll-view", _uM("style" to _nS(_uM("flex" to "1")), "type" to "nested", "direction" to "vertical", "show-scrollbar" to false, "onScroll" to ::handleHomeScroll), _uA(
                            _cE("nested-scroll-header", null, _uA(
                                _cE("view", _uM("class" to "mall-home__sticky-wrap"), _uA(
                                    _cE("view", _uM("class" to "mall-home__sticky-body"), _uA(
                                        _cE("view", _uM("class" to "mall-home__search-wrapper"), _uA(
                                            _cV(unref(GenComponentsMallMallSearchBarClass), _uM(
                                                "modelValue" to keyword.value,
                                                "onUpdate:modelValue" to fun(`value`: String){
                                                    // Two-way binding: each keystroke updates keyword
                                                    // but does not start a search.
                                                    keyword.value = value
                                                },
                                                "onSearch" to onSearch,
                                                "onClear" to onClearSearch
                                            ), null, 8, _uA(
                                                "modelValue",
                                                "onUpdate:modelValue"
                                            )),
                                            _cE("view", _uM("class" to "mall-home__quick-links", "onClick" to onOrdersTap), _uA(
                                                _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    // The only child of the quick link, whose tap goes
                                                    // through onOrdersTap.
                                                    return _uA(
                                                        "订单"
                                                    )
                                                }
                                                ), "_" to 1))
                                            ))
                                        ))
                                    ))
                                ))
                            )),
                            _cE("nested-scroll-header", null, _uA(
                                _cE("view", _uM("class" to "mall-home__banner-wrapper"), _uA(
                                    _cV(unref(GenComponentsMallMallOperationBannerClass), _uM(
                                        "banners" to banners.value,
                                        "onBannerclick" to onOperationBannerClick
                                    ), null, 8, _uA("banners"))
                                ))
                            )),
                            _cE("nested-scroll-header", null, _uA(
                                _cV(unref(GenComponentsMallMallCategoryListClass), _uM("categories" to categories.value, "activeId" to activeCategoryId.value, "onChange" to onCategoryChange), null, 8, _uA("categories", "activeId"))
                            )),
                            _cE("nested-scroll-header", null, _uA(
                                _cV(unref(GenComponentsMallMallSortBarClass), _uM(
                                    "activeValue" to sortValue.value,
                                    "showToggle" to true,
                                    "viewMode" to viewMode.value,
                                    "onSortchange" to onSortChange,
                                    "onToggleview" to onToggleViewMode
                                ), null, 8, _uA("activeValue", "viewMode"))
                            )),
                            if (loading.value && numberEquals(pageNum.value, 1)) {
                                // Branches are checked in order. The spinner only shows during a
                                // page-1 load, so load-more progress appears in the footer
                                // instead.
                                _cE("nested-scroll-header", _uM("key" to 0), _uA(
                                    _cE("view", _uM("class" to "mall-u-loading"), _uA(
                                        _cV(_component_cl_loading, null, null)
                                    ))
                                ))
                            } else if (isError.value && numberEquals(products.value.length, 0)) {
                                // The failure view appears only when nothing is loaded. A failed
                                // load-more keeps the existing products on screen.
                                _cE("nested-scroll-header", _uM("key" to 1), _uA(
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM(
                                        "text" to "加载失败",
                                        "subtitle" to "请检查网络后重试",
                                        "showButton" to true,
                                        "buttonText" to "点击重试",
                                        "onButtonclick" to onRetry
                                    ))
                                ))
                            } else if (numberEquals(products.value.length, 0) && !loading.value) {
                                // Shown when a finished, successful load returned no products.
                                _cE("nested-scroll-header", _uM("key" to 2), _uA(
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM(
                                        "text" to "没有找到相关商品",
                                        "showButton" to true,
                                        "buttonText" to "查看全部",
                                        "onButtonclick" to onResetSearch
                                    ))
                                ))
                            } else {
                                // Placeholder comment node for when none of the state branches
                                // applies.
                                _cC("v-if", true)
                            },
                            _cE("nested-scroll-body", null, _uA(
                                _cE("waterflow", _uM("key" to viewMode.value, "style" to _nS(_uM("flex" to "1")), "cross-axis-count" to barClass.value, "associative-container" to "nested-scroll-view", "show-scrollbar" to false, "lower-threshold" to 120, "onScrolltolower" to onLoadMore), _uA(
                                    _cE(Fragment, null, RenderHelpers.renderList(products.value, fun(product, __key, __index, _cached): Any {
                                        // Each item is keyed by productId, and its class follows
                                        // viewMode to apply grid or list padding.
                                        return _cE("flow-item", _uM("key" to product.productId, "type" to "1", "item-key" to product.productId, "class" to _nC(
                                            if (viewMode.value == "list") {
                                                "mall-home__flow-item--list"
                                            }
                                            else {
                                                "mall-home__flow-item--grid"
                                            }
                                        )), _uA(
                                            _cV(unref(GenComponentsMallMallProductCardClass), _uM("product" to product, "mode" to textClass.value, "onClick" to onProductTap), null, 8, _uA("product", "mode"))
                                        ), 10, _uA(
                                            "item-key"
                                        ))
                                    }
                                    ), 128),
                                    /* load-more slot */
                                    if (products.value.length > 0) {
                                        // The footer is rendered only when at least one product is
                                        // loaded. It gets the loading, has-more and length values
                                        // to choose what to show.
                                        _cE("flow-item", _uM("key" to 0, "slot" to "load-more", "type" to "2"), _uA(
                                            _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to products.value.length), null, 8, _uA("loadingMore", "hasMore", "listLength"))
                                        ))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                ), 44, _uA("cross-axis-count"))
                            ))
                        ), 36)
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Built from styles0 on first access and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * A getter, so every read builds a new map of the page's style classes.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "mall-home-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")),
                    "mall-home__flow-item--grid" to _pS(_uM("paddingTop" to 0, "paddingRight" to "8rpx", "paddingBottom" to "20rpx", "paddingLeft" to "8rpx")),
                    "mall-home__flow-item--list" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx")),
                    "mall-home__sticky-wrap" to _pS(_uM("position" to "relative", "flexDirection" to "column")),
                    "mall-home__sticky-body" to _pS(_uM("position" to "relative", "zIndex" to 2, "flexDirection" to "column", "width" to "100%")),
                    "mall-home__top-bg" to _pS(_uM("position" to "absolute", "left" to 0, "top" to 0, "right" to 0, "bottom" to 0, "overflow" to "hidden", "zIndex" to 1, "pointerEvents" to "none")),
                    "mall-home__top-bg-image" to _pS(_uM("width" to "100%", "height" to "100%")),
                    "mall-home__search-wrapper" to _pS(_uM("position" to "relative", "zIndex" to 3, "flexDirection" to "row", "alignItems" to "center", "width" to "100%", "paddingTop" to 0, "paddingRight" to "16rpx", "paddingBottom" to 0, "paddingLeft" to "16rpx")),
                    "mall-home__quick-links" to _pS(_uM("flexShrink" to 0, "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center", "paddingTop" to "0rpx", "paddingRight" to "15rpx", "paddingBottom" to "0rpx", "paddingLeft" to "15rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "borderTopStyle" to "solid", "borderRightStyle" to "solid", "borderBottomStyle" to "solid", "borderLeftStyle" to "solid", "borderTopColor" to "rgba(255,0,0,1)", "borderRightColor" to "rgba(255,0,0,1)", "borderBottomColor" to "rgba(255,0,0,1)", "borderLeftColor" to "rgba(255,0,0,1)", "backgroundColor" to "rgba(255,255,255,1)", "borderTopWidth" to "2rpx", "borderRightWidth" to "2rpx", "borderBottomWidth" to "2rpx", "borderLeftWidth" to "2rpx", "minHeight" to "72rpx")),
                    "mall-home__quick-links--test" to _pS(_uM("marginLeft" to "12rpx")),
                    "mall-home__banner-wrapper" to _pS(_uM("flexDirection" to "column")),
                    "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "80rpx", "paddingRight" to 0, "paddingBottom" to "80rpx", "paddingLeft" to 0))
                )
            }
        /**
         * Component options: no props, emits, injections or locally registered components.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
