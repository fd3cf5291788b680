/*
 * Shows a recommendation feed in two layouts: an immersive feed that shows one item at a time, and
 * a grid waterfall with a category bar. The constructor connects page lifecycle events to the
 * shared scroller and the global event bus. The companion setup holds all reactive state and the
 * fetch and paging logic, and it returns the render function. Results from getContentList pass
 * through fetchContent into feedList, and the child components call back on index change,
 * load-more, refresh and patch events. A request sequence number lets only the newest full load
 * write state. On mount, categories and page 1 are fetched, one after the other in grid mode and
 * together in immersive mode.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.setNavigationBarColor
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onHide
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.framework.onShow
import io.dcloud.uniapp.framework.extapi.SetNavigationBarColorOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.onUnmounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise

open class GenPagesSdkRecommendHome : Page {
    /**
     * Registers page-level hooks on the instance. Scroll offsets and bottom-reached go to the
     * shared scroller. Show, load and hide are rebroadcast on the global event bus as
     * "page.onShow", "page.onLoad" and "page.onHide".
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        onPageScroll(fun(options: OnPageScrollOptions){
            scroller.emit(options.scrollTop)
        }, __ins)
        onReachBottom(fun(){
            // The setup registers onLoadMore with scroller.onReachBottom, so this call is what
            // drives grid paging.
            scroller.emitReachBottom()
        }
        , __ins)
        onPageShow(fun(){
            // The title is refreshed on every show and, through the watch set up in onLoad, on
            // every locale change.
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        onLoad(fun(_: OnLoadOptions){
            // The watch is created inside onLoad, so locale changes only refresh the title once
            // the page has loaded.
            watch(locale, fun(){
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
     * Both props are optional strings. A non-empty communityId chooses the item the immersive feed
     * opens at, and mode "grid" starts the page in grid layout.
     */
    open var communityId: String? by `$props`
    open var mode: String? by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenPagesSdkRecommendHome) -> Any? = fun(__props): Any? {
            val currentInstance: ComponentInternalInstance = getCurrentInstance()!!
            val _ctx = currentInstance.proxy as GenPagesSdkRecommendHome
            val _cache = currentInstance.renderCache
            // Sent as the page size in every request, and used by resolveItemPage to map an item's
            // position back to a page number.
            val PAGE_SIZE: Number = 10
            // Read once at setup and used as the grid's top padding, so grid content starts below
            // the main tabs.
            val sdkMainTabsOffsetTop = getSdkMainTabsOffsetTop()
            // Fallback when the category request returns nothing. Id -1 is the unfiltered category
            // throughout: immersive requests always send it, and onItemTap leaves the category out
            // of the query when it is -1.
            val DEFAULT_CATEGORIES = _uA<RecommendCategory>(
                RecommendCategory(-1, "全部", "")
            )
            val viewMode = ref<String>("immersive")
            val categories = ref<UTSArray<RecommendCategory>>(DEFAULT_CATEGORIES)
            // Typed Any? because it takes whatever categoryId type the category list carries, so
            // comparisons go through numberEquals.
            val activeCategoryId = ref<Any?>(-1)
            val feedList = ref<UTSArray<RecommendItem>>(UTSArray<RecommendItem>())
            val currentIndex = ref<Number>(0)
            val pageVisible = ref<Boolean>(true)
            // Holds the page most recently requested or loaded. Load-more handlers set it before
            // the request and fetchContent sets it again on success, so after a failure it still
            // names the failed page.
            val page = ref<Number>(1)
            // Starts true so the first-page spinner shows before the first request begins.
            val loading = ref<Boolean>(true)
            val hasMore = ref<Boolean>(true)
            val loadingMore = ref<Boolean>(false)
            val isError = ref<Boolean>(false)
            // Id of the item the immersive feed should open at. It is filled from the prop or a
            // saved id in onMounted and cleared by a pull-to-refresh.
            val communityIdRef = ref<String>("")
            // Id of the last item passed to saveLastVideoCommunityId, used so the same item is not
            // saved and recorded twice in a row.
            val lastReportedId = ref<String>("")
            // Plain counter, not reactive, bumped only by full loads. Each fetch captures it and
            // drops its result if the value has changed by the time the response arrives.
            var requestSeq: Number = 0
            // Label sent with tracking events: "double" for grid, "single" for immersive.
            val layoutMode = computed<String>(fun(): String {
                return if (viewMode.value == "grid") "double" else "single"
            }
            )
            // The class and color values below give immersive mode a transparent bar with white
            // text over the black feed, and give the other mode a white bar with the mall text
            // classes.
            val containerClass = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "recommend-home-page recommend-home-page--immersive" else "recommend-home-page"
            }
            )
            val barClass = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "bg-transparent" else "bg-white"
            }
            )
            val activeTextClass = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "text-white font-medium" else "text-mall-price font-medium"
            }
            )
            val inactiveTextClass = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "text-white opacity-70" else "text-mall-title"
            }
            )
            val tabColor = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "#ffffff" else ""
            }
            )
            val tabUnColor = computed<String>(fun(): String {
                return if (viewMode.value == "immersive") "rgba(255,255,255,0.7)" else ""
            }
            )
            val gridStyle = computed<UTSJSONObject>(fun(): UTSJSONObject {
                // For an offset of 88, the style is paddingTop "88px".
                return _uO("paddingTop" to sdkMainTabsOffsetTop + "px")
            }
            )
            // Linear scan that compares each item's communityId, rendered in base 10, with
            // communityIdRef as strings. For example, with the ref "42" and item ids [7, 42] it
            // returns 1. It returns 0 when no start id is set or no item matches.
            fun resolveStartIndex(items: UTSArray<RecommendItem>): Number {
                if (communityIdRef.value.length == 0) {
                    return 0
                }
                run {
                    var i: Number = 0
                    while(i < items.length){
                        if ("" + items[i].communityId.toString(10) == communityIdRef.value) {
                            return i
                        }
                        i++
                    }
                }
                return 0
            }
            // A non-empty list replaces the categories, and in grid mode its first category
            // becomes active. This is why grid mode waits for this call before loading page 1. An
            // empty list restores the default and resets the selection to -1.
            fun fetchCategories(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    val list = await(getRecommendCategoryList())
                    if (list.length > 0) {
                        categories.value = list
                        if (viewMode.value == "grid") {
                            activeCategoryId.value = list[0].categoryId
                        }
                    } else {
                        categories.value = DEFAULT_CATEGORIES
                        activeCategoryId.value = -1
                    }
                })
            }
            // Grid requests filter by the active category. Immersive requests always use -1 and
            // add communityId only for page 1, so the first page can include the start item. Page
            // 2 in immersive mode carries neither filter.
            fun buildContentListParams(page: Number): ContentListParams {
                val params = ContentListParams(page, PAGE_SIZE)
                if (viewMode.value == "grid") {
                    params.categoryId = activeCategoryId.value
                } else {
                    params.categoryId = -1
                    if (numberEquals(page, 1) && communityIdRef.value.length > 0) {
                        params.communityId = communityIdRef.value
                    }
                }
                return params
            }
            // Acts only in immersive mode, for an in-range index whose id differs from the last
            // one reported. The saved id is what onMounted reads back through
            // loadLastVideoCommunityId when no communityId prop is given.
            fun reportViewAtIndex(index: Number) {
                if (viewMode.value != "immersive") {
                    return
                }
                if (index < 0 || index >= feedList.value.length) {
                    return
                }
                val item = feedList.value[index]
                val id: String = "" + item.communityId.toString(10)
                if (id.length == 0 || id == lastReportedId.value) {
                    return
                }
                lastReportedId.value = id
                saveLastVideoCommunityId(item.communityId)
                recordViewHistory(item.communityId)
            }
            // Two paths. A load-more is skipped while another is running or when nothing is left,
            // and it does not bump the sequence. A full load bumps the sequence and, for page 1,
            // empties the list first. The result then either replaces the list or is appended to
            // it, and hasMore, page and the loading flags are updated.
            fun fetchContent(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (isLoadMore) {
                        if (loadingMore.value || !hasMore.value) {
                            return@w
                        }
                        loadingMore.value = true
                        isError.value = false
                    } else {
                        // Only full loads bump the counter. A new full load therefore invalidates
                        // any older full load or load-more still in flight, while a load-more
                        // started afterwards keeps the value it captured.
                        requestSeq++
                        loading.value = true
                        isError.value = false
                        // Emptying the list on page 1 keeps old items out of view while the
                        // first-page spinner is shown. A retry of page 1 also goes through here.
                        if (numberEquals(pageNum, 1)) {
                            feedList.value = UTSArray()
                            hasMore.value = true
                        }
                    }
                    val seq = requestSeq
                    val result = await(getContentList(buildContentListParams(pageNum)))
                    // A response from a request that a newer full load has replaced is dropped.
                    if (!numberEquals(seq, requestSeq)) {
                        return@w
                    }
                    // A null result counts as a failure. Both loading flags are cleared, but
                    // page.value is left as it is, so the retry and load-more handlers ask for the
                    // same page again.
                    if (result == null) {
                        isError.value = true
                        loading.value = false
                        loadingMore.value = false
                        return@w
                    }
                    // A missing list counts as empty and a missing total as 0.
                    val records: UTSArray<RecommendItem> = result.list ?: UTSArray()
                    val total: Number = result.total ?: 0
                    // Only immersive lists go through syncFeedInteractStatus before display. Grid
                    // mode uses the raw records.
                    val list = if (viewMode.value == "immersive") await(syncFeedInteractStatus(records)) else records
                    // Checked again because the await above is a second point where a newer full
                    // load may have started.
                    if (!numberEquals(seq, requestSeq)) {
                        return@w
                    }
                    if (isLoadMore) {
                        feedList.value = appendArrays(feedList.value, list)
                        // Load-more stops when a page comes back empty or the accumulated count
                        // reaches the total. For example, with a total of 25, 20 items held and 5
                        // returned, 25 >= 25 sets hasMore to false.
                        hasMore.value = !(list.length <= 0 || feedList.value.length >= total)
                    } else {
                        feedList.value = list
                        // After a full load, hasMore is false once the first page alone covers the
                        // total. A total of 8 with 8 items gives false, and a total of 30 with 10
                        // items gives true. An empty result with a total of 0 also gives false.
                        hasMore.value = !(list.length >= total)
                        if (viewMode.value == "immersive") {
                            // The feed opens at the item matching communityIdRef, or at index 0,
                            // and that item is reported immediately, because no index-change event
                            // fires for it.
                            currentIndex.value = resolveStartIndex(feedList.value)
                            reportViewAtIndex(currentIndex.value)
                        }
                    }
                    // Recorded only on success, which is what lets the load-more handlers tell a
                    // retried page from the next one.
                    page.value = pageNum
                    loading.value = false
                    loadingMore.value = false
                })
            }
            // Selecting the already active category does nothing. Otherwise the change is tracked
            // and page 1 is fully reloaded, which also discards any response still in flight.
            fun onCategoryChange(payload: RecommendCategoryChangePayload) {
                if (numberEquals(payload.categoryId, activeCategoryId.value)) {
                    return
                }
                trackRecommendEvent("feed", "category_select", _uO(
                    "categoryId" to payload.categoryId,
                    "layoutMode" to layoutMode.value
                ))
                activeCategoryId.value = payload.categoryId
                page.value = 1
                fetchContent(1, false)
            }
            // Page number (1-based) of the list page that holds the given item.
            fun resolveItemPage(communityId: Any): Number {
                var i: Number = 0
                while(i < feedList.value.length){
                    if (numberEquals(feedList.value[i].communityId, communityId)) {
                        // Index 23 with a page size of 10 gives floor(2.3) + 1 = 3. An id that is
                        // not in the list falls back to page 1.
                        return Math.floor(i / PAGE_SIZE) + 1
                    }
                    i++
                }
                return 1
            }
            // Opens the feed page with the tapped id and the page that holds it, so that page can
            // load the same slice. The category is added to the query only when a real category is
            // active.
            fun onItemTap(item: RecommendItem) {
                val communityId: Any = item.communityId
                val page = resolveItemPage(communityId)
                trackRecommendEvent("feed", "card_click", _uO("communityId" to communityId, "categoryId" to activeCategoryId.value, "layoutMode" to layoutMode.value))
                val query = _uO("from" to "recommend", "startCommunityId" to communityId, "page" to page)
                if (!numberEquals(activeCategoryId.value, -1)) {
                    query["categoryId"] = activeCategoryId.value
                }
                navigateToRecommendFeedQuery(query)
            }
            fun onCollectTap() {
                // If requireSdkLogin returns false, nothing is tracked and no navigation happens.
                if (!requireSdkLogin()) {
                    return
                }
                trackRecommendEvent("collect", "entry_click", _uO("layoutMode" to layoutMode.value))
                navigateToRecommendCollect()
            }
            // Switches layouts and resets the index, the category (to -1) and the reported id, so
            // the first item can be reported again. Entering grid mode reloads page 1 unfiltered.
            // Entering immersive mode keeps the current list and reports its item 0. The
            // navigation bar color pair is swapped between the two modes.
            fun onToggleMode() {
                val next: String = if (viewMode.value == "grid") "immersive" else "grid"
                trackRecommendEvent("layout", "toggle", _uO(
                    "from" to viewMode.value,
                    "to" to next,
                    "layoutMode" to if (next == "grid") "double" else "single"
                ))
                viewMode.value = next
                currentIndex.value = 0
                activeCategoryId.value = -1
                lastReportedId.value = ""
                if (next == "grid") {
                    page.value = 1
                    fetchContent(1, false)
                } else {
                    reportViewAtIndex(0)
                }
                setNavigationBarColor(SetNavigationBarColorOptions(
                    if (next == "grid") "#000000" else "#ffffff",
                    if (next == "grid") "#ffffff" else "#000000"
                ))
            }
            fun onIndexChange(event: UTSJSONObject) {
                // The event's index is turned into text and parsed, with 0 passed to numOr as the
                // fallback. Tracking fires only when an item exists at that index, and
                // reportViewAtIndex does its own bounds check.
                val index = numOr(parseInt("" + (jsonField(event, "index") as Number?).toString(10)), 0)
                currentIndex.value = index
                feedList.value[index]?.let { item ->
                    trackRecommendEvent("feed", "index_change", _uO("communityId" to item.communityId, "index" to index))
                }
                reportViewAtIndex(index)
            }
            fun onItemPatch(event: UTSJSONObject) {
                // The fallback here is -1, so a missing index fails the range check below and the
                // patch is ignored.
                val index = numOr(parseInt("" + (jsonField(event, "index") as Number?).toString(10)), -1)
                if (index < 0 || index >= feedList.value.length) {
                    return
                }
                val patchRaw = jsonField(event, "patch")
                if (patchRaw == null) {
                    return
                }
                // The entry is replaced with the object returned by patchRecommendItem, built from
                // the current item and the patch payload.
                feedList.value[index] = patchRecommendItem(feedList.value[index], patchRaw.toJsonObject())
            }
            fun onImmersiveLoadMore() {
                // Unlike onLoadMore, this has no mode check and no empty-list error guard. It is
                // called by the video feed list.
                if (!hasMore.value || loadingMore.value || loading.value) {
                    return
                }
                // After a failed load-more, page.value still holds the failed page, so it is
                // requested again.
                val nextPage = if (isError.value) page.value else page.value + 1
                page.value = nextPage
                fetchContent(nextPage, true)
            }
            // Ignored while a full load runs. Clearing communityIdRef makes the reload request
            // page 1 without the start item and open at index 0. Clearing lastReportedId lets that
            // first item be reported again.
            fun onImmersiveRefresh() {
                if (loading.value) {
                    return
                }
                page.value = 1
                communityIdRef.value = ""
                lastReportedId.value = ""
                fetchContent(1, false)
            }
            // Registered with the scroller in onMounted, so it runs on every reach-bottom, but it
            // only acts in grid mode.
            fun onLoadMore() {
                if (viewMode.value != "grid" ) {
                    return
                }
                // In the error state with an empty list, reaching the bottom does not fire a new
                // request. Paging resumes through the retry button. After a failed load-more, the
                // failed page is requested again.
                if (loadingMore.value || !hasMore.value || loading.value || (isError.value && numberEquals(feedList.value.length, 0))) {
                    return
                }
                val nextPage = if (isError.value) page.value else page.value + 1
                page.value = nextPage
                fetchContent(nextPage, true)
            }
            // A page above 1 means the failure came from a load-more, so the same page is retried
            // as a load-more and the list is kept. For example, a failed page 3 calls
            // fetchContent(3, true), while page 1 gets a full reload.
            fun onRetry() {
                isError.value = false
                fetchContent(page.value, page.value > 1)
            }
            onHide(fun(){
                // pageVisible is passed to the video feed list, so that component is told when the
                // page is hidden.
                pageVisible.value = false
            })
            onShow(fun(){
                // The pair applied on every show follows the current mode.
                setNavigationBarColor(SetNavigationBarColorOptions(
                    if (viewMode.value == "grid") "#000000" else "#ffffff",
                    if (viewMode.value == "grid") "#ffffff" else "#000000"
                ))
                pageVisible.value = true
            })
            onMounted(fun() {
                // ensureDevSdkInit runs first, before the tracking and fetch calls that follow.
                ensureDevSdkInit()
                // A non-empty prop wins. Otherwise the id last saved by reportViewAtIndex is used
                // when it is non-empty.
                if (__props.communityId != null && __props.communityId!!.length > 0) {
                    communityIdRef.value = __props.communityId!!
                } else {
                    val saved = loadLastVideoCommunityId()
                    if (saved.length > 0) {
                        communityIdRef.value = saved
                    }
                }
                if (__props.mode == "grid") {
                    viewMode.value = "grid"
                }
                trackRecommendEvent("page", "expose", _uO("page" to "recommend/home", "mode" to viewMode.value, "layoutMode" to layoutMode.value, "communityId" to communityIdRef.value))
                // The same handler instance is needed to unregister it later
                val reachBottomHandler = ::onLoadMore
                scroller.onReachBottom(reachBottomHandler)
                // The unmount hook is registered inside onMounted so it captures the same handler
                // reference that was registered.
                onUnmounted(fun(){
                    scroller.offReachBottom(reachBottomHandler)
                }
                )
                // Immersive mode loads categories and the first content page at the same time.
                // Grid mode waits for the categories, so page 1 asks for the category the bar
                // selects.
                if (viewMode.value == "grid") {
                    fetchCategories().then(fun(_: Unit) { fetchContent(1, false) })
                } else {
                    fetchCategories()
                    fetchContent(1, false)
                }
            }
            )
            // The page container scrolls only in grid mode, because immersive mode uses a fixed
            // full-screen container. The main tabs come first, then either the grid or the
            // immersive branch, then the two floating buttons.
            return fun(): Any? {
                val nodeLoading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("scroll-y" to (viewMode.value == "grid"), "pt" to _uO("className" to containerClass.value)), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsSdkSdkMainTabsClass), _uM("active-tab" to "recommend", "bar-class" to barClass.value, "active-text-class" to activeTextClass.value, "inactive-text-class" to inactiveTextClass.value, "tab-color" to tabColor.value, "tab-un-color" to tabUnColor.value), null, 8, _uA(
                            "bar-class",
                            "active-text-class",
                            "inactive-text-class",
                            "tab-color",
                            "tab-un-color"
                        )),
                        if (viewMode.value == "grid") {
                            // The status block shows the spinner only while page 1 loads, and
                            // shows the retry state only when the list is empty. The waterfall
                            // shows whenever items exist, so a failed load-more keeps the loaded
                            // items on screen and the footer reflects the paging state.
                            _cE("view", _uM("key" to 0, "class" to "recommend-home__grid", "style" to _nS(gridStyle.value)), _uA(
                                _cE("view", _uM("class" to "recommend-home__categories"), _uA(
                                    _cV(unref(GenComponentsRecommendRecommendCategoryBarClass), _uM("categories" to categories.value, "activeCategoryId" to activeCategoryId.value, "onChange" to ::onCategoryChange), null, 8, _uA(
                                        "categories",
                                        "activeCategoryId"
                                    ))
                                )),
                                if (isTrue(loading.value && numberEquals(page.value, 1))) {
                                    _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                        _cV(nodeLoading)
                                    ))
                                } else if (isTrue(isError.value && numberEquals(feedList.value.length, 0))) {
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to ::onRetry))
                                } else if (isTrue(numberEquals(feedList.value.length, 0) && !loading.value)) {
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无推荐内容", "subtitle" to "稍后再来看看吧～"))
                                } else {
                                    _cC("v-if", true)
                                },
                                if (feedList.value.length > 0) {
                                    _cE("view", _uM("key" to 3, "class" to "recommend-home__content"), _uA(
                                        _cV(unref(GenComponentsRecommendRecommendWaterfallClass), _uM("items" to feedList.value, "onItemclick" to ::onItemTap), null, 8, _uA("items"))
                                    ))
                                } else {
                                    _cC("v-if", true)
                                },
                                _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to feedList.value.length), null, 8, _uA("loadingMore", "hasMore", "listLength"))
                            ), 4)
                        } else {
                            // The video feed list replaces the status views here. It renders only
                            // when items exist and page 1 is not loading.
                            _cE("view", _uM("key" to 1, "class" to "recommend-home__immersive"), _uA(
                                if (isTrue(loading.value && numberEquals(page.value, 1))) {
                                    _cE("view", _uM("key" to 0, "class" to "recommend-home__immersive-loading"), _uA(
                                        _cV(nodeLoading)
                                    ))
                                } else if (isTrue(isError.value && numberEquals(feedList.value.length, 0))) {
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to ::onRetry))
                                } else if (isTrue(numberEquals(feedList.value.length, 0) && !loading.value)) {
                                    _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无内容"))
                                } else {
                                    _cV(unref(GenComponentsRecommendRecommendVideoFeedListClass), _uM("key" to 3, "feedList" to feedList.value, "currentIndex" to currentIndex.value, "pageVisible" to pageVisible.value, "onIndexchange" to ::onIndexChange, "onLoadmore" to ::onImmersiveLoadMore, "onRefresh" to ::onImmersiveRefresh, "onItempatch" to ::onItemPatch), null, 8, _uA(
                                        "feedList",
                                        "currentIndex",
                                        "pageVisible"
                                    ))
                                }
                            ))
                        },
                        _cE("view", _uM("class" to "recommend-home__fab-group"), _uA(
                            _cE("view", _uM("class" to "recommend-home__fab-entry", "onClick" to ::onCollectTap), _uA(
                                _cE("image", _uM("class" to "recommend-home__fab-icon", "src" to unref(RECOMMEND_IMAGES).collectEnter, "mode" to "aspectFit"), null, 8, _uA(
                                    "src"
                                ))
                            )),
                            _cE("view", _uM("class" to "recommend-home__fab-entry", "onClick" to ::onToggleMode), _uA(
                                _cE("image", _uM("class" to "recommend-home__fab-icon", "src" to unref(RECOMMEND_IMAGES).gridSwitch, "mode" to "aspectFit"), null, 8, _uA(
                                    "src"
                                ))
                            ))
                        ))
                    )
                }), "_" to 1), 8, _uA(
                    "scroll-y",
                    "pt"
                ))
            }
        }
        /**
         * Built lazily once from styles0 through _nCS.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * Builds the map on each access. The immersive container is fixed full-screen at zIndex 1,
         * and the button group sits at zIndex 300, so the buttons stay above the feed.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("recommend-home-page" to _pS(_uM("backgroundColor" to "#f5f5f5")), "recommend-home-page--immersive" to _pS(_uM("backgroundColor" to "#000000")), "recommend-home__grid" to _pS(_uM("width" to "100%")), "recommend-home__categories" to _pS(_uM("backgroundColor" to "#ffffff")), "recommend-home__immersive" to _pS(_uM("position" to "fixed", "top" to 0, "left" to 0, "right" to 0, "bottom" to 0, "width" to "100%", "height" to "100%", "backgroundColor" to "#000000", "zIndex" to 1)), "recommend-home__immersive-loading" to _pS(_uM("width" to "100%", "height" to "100%", "alignItems" to "center", "justifyContent" to "center")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "recommend-home__fab-group" to _pS(_uM("position" to "fixed", "right" to "24rpx", "bottom" to "120rpx", "zIndex" to 300, "alignItems" to "center")), "recommend-home__fab-entry" to _pS(_uM("width" to "96rpx", "height" to "96rpx", "alignItems" to "center", "justifyContent" to "center", "marginTop" to "16rpx")), "recommend-home__fab-icon" to _pS(_uM("width" to "96rpx", "height" to "96rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares both props as optional strings, matching the properties delegated to $props.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("communityId" to _uM("type" to "String", "required" to false), "mode" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
