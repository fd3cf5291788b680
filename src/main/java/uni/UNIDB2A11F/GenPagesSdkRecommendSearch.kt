/*
 * Builds a search page for recommended content: a search bar, a history list shown before any
 * search, and a paged waterfall of results after one. The companion's setup keeps all state in
 * refs and local closures, and the render function it returns reads those refs, so changing a ref
 * redraws the view. A submitted search goes through performSearch into fetchSearchResults for
 * results and refreshHistoryAfterSearch for history. Logged-out users use the local history
 * helpers, and logged-in users use the server calls. Two sequence counters drop stale replies, and
 * the page's reach-bottom events reach onLoadMore through the shared scroller.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page class whose constructor only wires platform lifecycle callbacks; the page's state and
 * behaviour are built in the companion's setup.
 */
open class GenPagesSdkRecommendSearch : io.dcloud.uniapp.framework.Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        // Every scroll position is passed on to scroller, the same shared object that setup
        // subscribes to for reach-bottom.
        onPageScroll(fun(options: OnPageScrollOptions){
            scroller.emit(options.scrollTop);
        }
        , __ins)
        // Reach-bottom goes to scroller.emitReachBottom, which setup hooks to onLoadMore in
        // onMounted; without this forward the results list would never load a second page.
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        // The title is refreshed on every show, then the page.onShow event is broadcast through
        // the $emit bus for any listener outside this page.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        onLoad(fun(_: OnLoadOptions){
            // The locale watcher is created inside onLoad, so the title follows language changes
            // for the rest of the page's life.
            watch(locale, fun() {
                updateTitle()
            }
            )
            uni__emit("page.onLoad", null)
        }
        , __ins)
        onPageHide(fun(){
            uni__emit("page.onHide", null)
        }
        , __ins)
    }
    /**
     * Both props arrive as optional strings; pid is turned into a number by parseSearchPid in
     * onMounted and is never used as a string afterwards.
     */
    open var keyword: String? by `$props`
    open var pid: String? by `$props`
    companion object {
        /**
         * Runs once per page instance; every ref and closure below belongs to that instance and is
         * captured by the render function returned at the end.
         */
        var setup: (__props: GenPagesSdkRecommendSearch) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkRecommendSearch
            val _cache = __ins.renderCache
            // MAX_HISTORY_COLLAPSED caps the rows in the collapsed history view and also decides
            // whether the expand toggle appears; PAGE_SIZE is sent with every request and is used
            // by resolveItemPage to turn an index into a page number.
            val MAX_HISTORY_COLLAPSED: Number = 3;
            val PAGE_SIZE: Number = 10;
            // keyword is the text bound to the search bar, while activeKeyword is the trimmed text
            // of the last submitted search; only activeKeyword feeds requests and tracking, so
            // typing in the bar does not change loaded results.
            var keyword = ref("");
            var activeKeyword = ref("");
            var isSearched = ref(false);
            var historyList = ref<UTSArray<SearchHistoryItem>>(_uA());
            // Starts true, so the whole history list is shown until the user collapses it.
            var showAll = ref(true);
            var items = ref<UTSArray<RecommendItem>>(_uA());
            // page is the last page number requested, and items holds every page loaded so far, in
            // order.
            var page = ref<Number>(1);
            var hasMore = ref(true);
            var loading = ref(false);
            var loadingMore = ref(false);
            var isError = ref(false);
            // Plain numbers rather than refs, because they are only compared inside async closures
            // and never rendered.
            var searchSeq: Number = 0;
            var historySeq: Number = 0;
            // null means no pid filter is sent with searches.
            var searchPid = ref<Number?>(null);
            // collapsed view shows only the first MAX_HISTORY_COLLAPSED entries
            var visibleSearchList = computed<UTSArray<HistoryTab>>(fun(): UTSArray<HistoryTab> {
                var source = if (showAll.value) {
                    historyList.value;
                } else {
                    historyList.value.slice(0, MAX_HISTORY_COLLAPSED);
                };
                var tabs = _uA<HistoryTab>();
                var idx: Number = 0;
                // Rows with empty keyword text are skipped but still use up their index, so a
                // fallback id stays equal to the row's position in the source list; for example,
                // source [a, "", c] without ids gives tabs with ids 0 and 2.
                while (idx < source.length) {
                    var row = source[idx];
                    // The id read from the row wins; the loop index is used only when the row has
                    // none.
                    var uid = jsonField(row, "id") ?: idx;
                    var text = strOrEmpty(jsonField(row, "keyword") as String?);
                    if (text.length == 0) {
                        idx++;
                        continue;
                    }
                    // The key is the id written in base 10, and the render list uses it for row
                    // keys, so two rows with the same id get the same key.
                    tabs.push(HistoryTab(uid, text, "" + uid.toString(10)));
                    idx++;
                }
                return tabs;
            });
            fun gen_isLoggedIn_fn(): Boolean {
                // Checked afresh at each call, so one page session can switch between the local
                // and server history paths.
                return isSdkLoggedIn();
            }
            val isLoggedIn = ::gen_isLoggedIn_fn;
            fun gen_loadHistory_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // When logged out, history comes from loadLocalSearchHistory without any
                    // await, so no sequence number is needed.
                    if (!isLoggedIn()) {
                        historyList.value = loadLocalSearchHistory();
                        return@w;
                    }
                    // The sequence number is taken before awaiting. For example, if loads 1 and 2
                    // overlap and load 1 answers last, its seq 1 no longer equals historySeq 2 and
                    // its list is dropped.
                    historySeq = historySeq + 1;
                    val seq = historySeq;
                    val list = await(getSearchHistoryList(20));
                    // Only the most recent load may replace the list (the one started with a search can answer last).
                    if (!numberEquals(seq, historySeq)) {
                        return@w;
                    }
                    // A null reply empties the shown list instead of keeping the old one.
                    historyList.value = list ?: _uA();
                });
            }
            val loadHistory = ::gen_loadHistory_fn;
            fun gen_refreshHistoryAfterSearch_fn(kw: String) {
                // When logged out, saveLocalSearchHistory stores the keyword and returns the new
                // list to show; when logged in, the list is reloaded from the server and the
                // promise is not awaited.
                if (!isLoggedIn()) {
                    historyList.value = saveLocalSearchHistory(kw);
                    return;
                }
                loadHistory();
            }
            val refreshHistoryAfterSearch = ::gen_refreshHistoryAfterSearch_fn;
            // 1-based result page that contains the item with the given community id
            fun resolveItemPage(id: Any?): Number {
                var i: Number = 0;
                while (i < items.value.length) {
                    if (numberEquals(items.value[i].communityId, id)) {
                        return Math.floor(i / PAGE_SIZE) + 1;
                    }
                    i++;
                }
                return 1;
            }
            // pageNum is the page to request; isLoadMore decides whether the reply is appended to
            // items (load-more) or replaces them (a fresh search or a first-page retry).
            fun gen_fetchSearchResults_fn(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val kw = activeKeyword.value.trim();
                    // A blank active keyword returns before any flag or list is touched.
                    if (kw.length == 0) {
                        return@w;
                    }
                    // The sequence number is taken before the await, so a search started later
                    // bumps searchSeq and this reply is discarded when it arrives.
                    searchSeq = searchSeq + 1;
                    val seq = searchSeq;
                    if (isLoadMore) {
                        loadingMore.value = true;
                    } else {
                        loading.value = true;
                        isError.value = false;
                        // Only a fresh first-page request empties the list and re-enables paging;
                        // the render then shows the page-1 spinner in place of the old results.
                        if (numberEquals(pageNum, 1)) {
                            items.value = _uA();
                            hasMore.value = true;
                        }
                    }
                    val params = SearchParams(kw, pageNum, PAGE_SIZE);
                    // pid is added only when one was parsed, so unfiltered searches leave it out
                    // of the params.
                    if (searchPid.value != null) {
                        params.pid = searchPid.value;
                    }
                    val res = await(searchContent(params));
                    // Only the most recent request may update the results.
                    if (!numberEquals(seq, searchSeq)) {
                        // Returning here leaves the loading flags as they are, because the newer
                        // request set them and clears them itself when it finishes.
                        return@w;
                    }
                    // A null reply counts as failure. With no items loaded, the render shows the
                    // retry state; with items loaded, onLoadMore asks for the same page again.
                    if (res == null) {
                        isError.value = true;
                        loading.value = false;
                        loadingMore.value = false;
                        return@w;
                    }
                    val list = res.list ?: _uA();
                    // A missing total counts as 0, which makes hasMore false on either branch.
                    val total = res.total ?: 0;
                    if (isLoadMore) {
                        items.value = appendArrays(items.value, list);
                        // More pages remain while the last page was not empty and fewer than total
                        // items are loaded. For example, with total 25 after pages of 10, 10 and
                        // 5, the length is 25, so hasMore becomes false.
                        hasMore.value = list.length > 0 && items.value.length < total;
                    } else {
                        items.value = list;
                        // For a first page, 10 items of 25 give hasMore true, and an empty first
                        // page gives false.
                        hasMore.value = list.length < total;
                    }
                    // Recorded only on success; onLoadMore has already set page before the call,
                    // so this step matters for retries and fresh searches.
                    page.value = pageNum;
                    loading.value = false;
                    loadingMore.value = false;
                });
            }
            val fetchSearchResults = ::gen_fetchSearchResults_fn;
            fun gen_performSearch_fn(text: String) {
                // Input is trimmed first; a blank result only shows a toast, leaving the current
                // view and results unchanged.
                val kw = text.trim();
                if (kw.length == 0) {
                    uni_showToast(ShowToastOptions(title = "请输入搜索关键词", icon = "none"));
                    return;
                }
                // activeKeyword must be set before the fetch, because fetchSearchResults reads the
                // keyword from it and not from its arguments.
                keyword.value = kw;
                activeKeyword.value = kw;
                isSearched.value = true;
                page.value = 1;
                trackRecommendEvent("search", "submit", _uO("keyword" to kw));
                // The fetch and the history refresh start without awaiting each other; their
                // replies are kept apart by the two separate sequence counters.
                fetchSearchResults(1, false);
                refreshHistoryAfterSearch(kw);
            }
            val performSearch = ::gen_performSearch_fn;
            fun gen_onSearch_fn() {
                performSearch(keyword.value);
            }
            val onSearch = ::gen_onSearch_fn;
            fun gen_onClearSearch_fn() {
                // Returns to the history view by resetting search state to its initial values,
                // then reloads history.
                keyword.value = "";
                activeKeyword.value = "";
                isSearched.value = false;
                items.value = _uA();
                page.value = 1;
                hasMore.value = true;
                loadHistory();
            }
            val onClearSearch = ::gen_onClearSearch_fn;
            fun gen_onHistoryTap_fn(kw: String) {
                // Puts the tapped keyword in the bar and runs it as a new search through the same
                // path as the search button.
                keyword.value = kw;
                performSearch(kw);
            }
            val onHistoryTap = ::gen_onHistoryTap_fn;
            fun gen_onToggleHistoryExpand_fn() {
                showAll.value = !showAll.value;
            }
            val onToggleHistoryExpand = ::gen_onToggleHistoryExpand_fn;
            fun gen_onClearHistory_fn(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // When logged out, history is cleared locally at once. When logged in, the
                    // shown list is emptied only after the server reports success, so a failed
                    // clear leaves the list visible.
                    if (!isLoggedIn()) {
                        clearLocalSearchHistory();
                        historyList.value = _uA();
                        return@w;
                    }
                    val ok = await(clearSearchHistory());
                    if (ok) {
                        historyList.value = _uA();
                    }
                });
            }
            val onClearHistory = ::gen_onClearHistory_fn;
            // When logged in, a successful delete reloads the whole list from the server instead
            // of removing the row locally; a failed delete leaves the list as it was.
            fun onDeleteHistory(id: Any): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (!isLoggedIn()) {
                        historyList.value = removeLocalSearchHistory(id);
                        return@w;
                    }
                    val ok = await(deleteSearchHistory(id));
                    if (ok) {
                        await(loadHistory());
                    }
                });
            }
            fun gen_onItemTap_fn(item: RecommendItem) {
                val communityId = item.communityId;
                trackRecommendEvent("search", "card_click", _uO("keyword" to activeKeyword.value, "communityId" to communityId, "pid" to searchPid.value));
                // The view record is sent only for logged-in users; tracking above runs either
                // way.
                if (isLoggedIn()) {
                    recordViewHistory(communityId);
                }
                // The page number and community id tell the feed where the tapped card sits in
                // these results.
                val itemPage = resolveItemPage(communityId);
                val query = _uO("from" to "search", "startCommunityId" to communityId, "page" to itemPage, "keyword" to activeKeyword.value);
                // pid is forwarded only when it equals 1, 3 or 5; every other value, null
                // included, is left out of the query.
                if (searchPid.value != null && (numberEquals(searchPid.value, 1) || numberEquals(searchPid.value, 3) || numberEquals(searchPid.value, 5))) {
                    query["pid"] = searchPid.value;
                }
                navigateToRecommendFeedQuery(query);
            }
            val onItemTap = ::gen_onItemTap_fn;
            fun gen_syncHistoryOnShow_fn() {
                // When logged in, local history is discarded and server history reloaded on each
                // show, so entries saved while logged out are not shown alongside server entries.
                if (isLoggedIn()) {
                    clearLocalSearchHistory();
                    loadHistory();
                }
            }
            val syncHistoryOnShow = ::gen_syncHistoryOnShow_fn;
            fun gen_onLoadMore_fn() {
                // Load-more runs only in the results view, with no request in flight, more data
                // available. After a failure with no items shown, paging stops until onRetry
                // clears isError.
                if (isSearched.value && !loadingMore.value && hasMore.value && !loading.value && (!isError.value || items.value.length > 0)) {
                    // The page number is advanced before the request is made. If the request
                    // fails, page.value stays on the failed page, so onRetry or the next
                    // load-more asks for that same page again.
                    val next = if (isError.value) page.value else page.value + 1;
                    // Clearing the error before the request hides the failure state while the page
                    // loads again.
                    isError.value = false;
                    page.value = next;
                    fetchSearchResults(next, true);
                }
            }
            val onLoadMore = ::gen_onLoadMore_fn;
            fun gen_onRetry_fn() {
                // Retries page.value. When page is above 1 the retry counts as load-more, so
                // loaded items are kept; when page is 1 it is a fresh first-page request, which
                // empties items first.
                isError.value = false;
                fetchSearchResults(page.value, page.value > 1);
            }
            val onRetry = ::gen_onRetry_fn;
            onMounted(fun() {
                ensureDevSdkInit();
                // searchPid must be set before performSearch below, since the first request reads
                // it.
                searchPid.value = parseSearchPid(__props.pid);
                // A non-empty keyword prop starts a search at once, and the history list is then
                // refreshed by performSearch; otherwise only history is loaded.
                if (__props.keyword != null && __props.keyword!!.length > 0) {
                    performSearch(__props.keyword!!);
                } else {
                    loadHistory();
                }
                trackRecommendEvent(getLogModuleByPid(searchPid.value), "page_expose", _uO("keyword" to (__props.keyword ?: ""), "pid" to searchPid.value));
                // The same onLoadMore reference is passed to offReachBottom on unmount, which
                // detaches it; a different function value there would leave it attached.
                scroller.onReachBottom(onLoadMore);
                onUnmounted(fun() {
                    scroller.offReachBottom(onLoadMore);
                }
                );
            }
            );
            // Runs the logged-in history sync each time the page is shown.
            onShow(fun() {
                syncHistoryOnShow();
            }
            );
            // Render function; it reads the refs above on each call.
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass);
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass);
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass);
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "recommend-search-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "搜索", "showBack" to true)),
                        _cE("view", _uM("class" to "recommend-search__bar"), _uA(
                            _cV(unref(GenComponentsMallMallSearchBarClass), _uM("modelValue" to keyword.value, "onUpdate:modelValue" to fun(`$event`: String){
                                keyword.value = `$event`;
                            }
                            , "placeholder" to "搜索内容", "onSearch" to onSearch, "onClear" to onClearSearch), null, 8, _uA(
                                "modelValue",
                                "onUpdate:modelValue"
                            ))
                        )),
                        if (isTrue(!isSearched.value)) {
                            _cE("view", _uM("key" to 0, "class" to "recommend-search__suggest"), _uA(
                                if (historyList.value.length > 0) {
                                    _cE("view", _uM("key" to 0, "class" to "recommend-search__section"), _uA(
                                        _cE("view", _uM("class" to "recommend-search__section-header"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    "历史记录"
                                                );
                                            }), "_" to 1)),
                                            _cE("view", _uM("class" to "recommend-search__section-actions"), _uA(
                                                if (historyList.value.length > MAX_HISTORY_COLLAPSED) {
                                                    _cE("view", _uM("key" to 0, "class" to "recommend-search__action", "onClick" to onToggleHistoryExpand), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                _tD(if (showAll.value) {
                                                                    "收起"
                                                                } else {
                                                                    "展开"
                                                                })
                                                            );
                                                        }), "_" to 1))
                                                    ))
                                                } else {
                                                    _cC("v-if", true)
                                                },
                                                _cE("view", _uM("class" to "recommend-search__action", "onClick" to onClearHistory), _uA(
                                                    _cE("image", _uM("class" to "recommend-search__delete-all-icon", "src" to unref(RECOMMEND_IMAGES).deleteAll, "mode" to "aspectFit"), null, 8, _uA(
                                                        "src"
                                                    ))
                                                ))
                                            ))
                                        )),
                                        _cE("view", _uM("class" to "recommend-search__history-list"), _uA(
                                            _cE(Fragment, null, RenderHelpers.renderList(visibleSearchList.value, fun(tab, __key, __index, _cached): Any {
                                                // Tapping a row runs its keyword as a search.
                                                return _cE("view", _uM("key" to tab.key, "class" to "recommend-search__history-item", "onClick" to fun(){
                                                    onHistoryTap(tab.keyword);
                                                }
                                                ), _uA(
                                                    _cE("image", _uM("class" to "recommend-search__history-icon", "src" to unref(RECOMMEND_IMAGES).history, "mode" to "aspectFit"), null, 8, _uA(
                                                        "src"
                                                    )),
                                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title flex-1 ml-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        return _uA(
                                                            _tD(tab.keyword)
                                                        );
                                                    }), "_" to 2), 1024),
                                                    _cE("view", _uM("class" to "recommend-search__history-delete", "onClick" to withModifiers(fun(){
                                                        onDeleteHistory(tab.id);
                                                    }
                                                    , _uA(
                                                        "stop"
                                                    ))), _uA(
                                                        _cV(_component_cl_icon, _uM("name" to "close-line", "size" to 14, "pt" to _uO("className" to "text-mall-hint")))
                                                    ), 8, _uA(
                                                        "onClick"
                                                    ))
                                                ), 8, _uA(
                                                    "onClick"
                                                ));
                                            }), 128)
                                        ))
                                    ));
                                } else {
                                    _cC("v-if", true);
                                }
                            ));
                        } else {
                            _cE("view", _uM("key" to 1, "class" to "recommend-search__results"), _uA(
                                if (isTrue(loading.value && numberEquals(page.value, 1))) {
                                    _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                        _cV(_component_cl_loading)
                                    ));
                                } else if (isTrue(isError.value && numberEquals(items.value.length, 0))) {
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "搜索失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to onRetry));
                                } else if (isTrue(numberEquals(items.value.length, 0) && !loading.value)) {
                                    // The no-results state appears only once loading has finished,
                                    // so it does not flash before the first reply.
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无搜索结果", "subtitle" to "换个关键词试试"));
                                } else {
                                    _cC("v-if", true);
                                }
                                ,
                                if (items.value.length > 0) {
                                    // The waterfall stays visible whenever items exist, including
                                    // after a failed load-more.
                                    _cE("view", _uM("key" to 3, "class" to "recommend-search__waterfall"), _uA(
                                        _cV(unref(GenComponentsRecommendRecommendWaterfallClass), _uM("items" to items.value, "onItemclick" to onItemTap), null, 8, _uA(
                                            "items"
                                        ))
                                    ));
                                } else {
                                    _cC("v-if", true);
                                }
                                ,
                                _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to items.value.length), null, 8, _uA(
                                    "loadingMore",
                                    "hasMore",
                                    "listLength"
                                ))
                            ));
                        }
                    );
                }), "_" to 1));
            }
            ;
        }
        ;
        /**
         * Built once from styles0 on first use; styles0 itself builds a new map on every access.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("recommend-search-page" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")), "recommend-search__bar" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx")), "recommend-search__suggest" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "recommend-search__section-header" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "marginBottom" to "20rpx")), "recommend-search__section-actions" to _pS(_uM("flexDirection" to "row", "alignItems" to "center")), "recommend-search__action" to _pS(_uM("paddingTop" to "8rpx", "paddingRight" to "12rpx", "paddingBottom" to "8rpx", "paddingLeft" to "12rpx", "marginLeft" to "8rpx")), "recommend-search__delete-all-icon" to _pS(_uM("width" to "30rpx", "height" to "30rpx")), "recommend-search__history-icon" to _pS(_uM("width" to "32rpx", "height" to "32rpx")), "recommend-search__history-list" to _pS(_uM("flexDirection" to "column")), "recommend-search__history-item" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "borderBottomWidth" to "1rpx", "borderBottomColor" to "#f0f0f0")), "recommend-search__history-delete" to _pS(_uM("paddingTop" to "8rpx", "paddingRight" to "8rpx", "paddingBottom" to "8rpx", "paddingLeft" to "8rpx", "marginLeft" to "12rpx")), "recommend-search__results" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%")), "recommend-search__waterfall" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "#f7f7f7")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares the two optional string props that back keyword and pid on the class.
         */
        var props = _nP(_uM("keyword" to _uM("type" to "String", "required" to false), "pid" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
