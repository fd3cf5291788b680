/*
 * A uni-app page shows a health content feed in two layouts: an immersive feed that shows one item
 * at a time, and a two-column grid with a category bar. setup creates reactive state (layout mode,
 * items, paging flags, a fetch sequence number) and binds the companion helpers to it through
 * small closures. Child components, the scroller relay and the floating buttons call those
 * closures. fetchContent is the central path: it builds request params, awaits getHealthList,
 * drops superseded responses by comparing sequence numbers, then updates items, hasMore and page.
 * On mount the page picks a start community and registers the reach-bottom listener, then loads
 * categories and page 1.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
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
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.onUnmounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import io.dcloud.uts.toString_number_nullable

/**
 * Page lifecycle events are forwarded from the constructor, while all feed state and logic live in
 * the companion's setup and helpers.
 */
open class GenPagesSdkRecommendHealthFeed : Page {
	/**
	 * onMounted prefers this route value over the cached last community, but only when it is
	 * non-null and non-empty.
	 */
	open var communityId: String? by `$props`
	/**
	 * Only the exact value "grid" changes the starting layout; null or any other value keeps
	 * immersive.
	 */
	open var mode: String? by `$props`
	constructor(__ins: ComponentInternalInstance, __renderer: String): super(__ins, __renderer) {
		onPageScroll(fun(options: OnPageScrollOptions){
			// Scroll offsets are pushed into the shared scroller so its subscribers receive them.
			scroller.emit(options.scrollTop)
		}
		, __ins)
		onReachBottom(fun(){
			// Reach-bottom is relayed through scroller, and setup subscribes onLoadMoreFn to it,
			// so grid paging starts from here.
			scroller.emitReachBottom()
		}
		, __ins)
		onPageShow(fun(){
			// The title is refreshed on every show, and the locale watch set up in onLoad covers
			// language changes while the page stays open.
			updateTitle()
			uni__emit("page.onShow", null)
		}
		, __ins)
		onLoad(fun(_: OnLoadOptions){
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
	companion object {
		var inject: Map<String, Map<String, Any?>> = _uM()
		var emits: Map<String, Any?> = _uM()
		/**
		 * Both props are declared as optional strings, so either may arrive as null.
		 */
		var props = _nP(_uM("communityId" to _uM("type" to "String", "required" to false), "mode" to _uM("type" to "String", "required" to false)))
		var propsNeedCastKeys: UTSArray<String> = _uA()
		var components: Map<String, CreateVueComponent> = _uM()
		/**
		 * The style map is normalized once, on first access, from styles0.
		 */
		val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
			_nCS(_uA(
				styles0
			))
		}
		/**
		 * Each read builds a fresh map, but it is only read through the lazy styles initializer.
		 */
		val styles0: Map<String, Map<String, Map<String, Any>>>
			get() {
				return _uM(
					"recommend-health-page" to _pS(_uM("backgroundColor" to "#f5f5f5")),
					"recommend-health-page--immersive" to _pS(_uM("backgroundColor" to "#000000")),
					"recommend-home__grid" to _pS(_uM("width" to "100%")),
					"recommend-home__categories" to _pS(_uM("backgroundColor" to "#ffffff")),
					"recommend-home__content" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")),
					"recommend-home__immersive" to _pS(_uM("position" to "fixed", "top" to 0, "left" to 0, "right" to 0, "bottom" to 0, "width" to "100%", "height" to "100%", "backgroundColor" to "#000000", "zIndex" to 1)),
					"recommend-home__immersive-loading" to _pS(_uM("width" to "100%", "height" to "100%", "alignItems" to "center", "justifyContent" to "center")),
					"mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)),
					"recommend-home__fab-group" to _pS(_uM("position" to "fixed", "right" to "24rpx", "bottom" to "120rpx", "zIndex" to 300, "alignItems" to "center")),
					"recommend-home__fab-entry" to _pS(_uM("width" to "96rpx", "height" to "96rpx", "alignItems" to "center", "justifyContent" to "center", "marginTop" to "16rpx")),
					"recommend-home__fab-icon" to _pS(_uM("width" to "96rpx", "height" to "96rpx"))
				)
			}
		// Index of the item whose community id matches the remembered one, otherwise 0
		@JvmStatic
		private fun resolveStartIndex(communityId: Ref<String>, list: UTSArray<RecommendItem>): Number {
			// An empty remembered id means there is no preference, so the feed starts at the first
			// item.
			if (communityId.value.length == 0) {
				return 0
			}
			var index: Number = 0
			while (index < list.length) {
				// The item's communityId is rendered in base 10 and compared as a string. For
				// example, id 42 matches the remembered "42" and returns that index. No match, or
				// an empty list, falls through to 0.
				if ("" + list[index].communityId.toString(10) == communityId.value) {
					return index
				}
				index++
			}
			return 0
		}
		@JvmStatic
		private fun fetchCategories(categories: Ref<UTSArray<RecommendCategory>>, mode: Ref<String>, activeCategoryId: Ref<Any?>, defaultCategories: UTSArray<RecommendCategory>): UTSPromise<Unit> {
			// This is not awaited before the first content fetch in onMounted. Setting the active
			// category here does not trigger a reload by itself, because nothing in this page
			// watches categoryId.
			return wrapUTSPromise(suspend {
				val list = await(getHealthCategoryList())
				if (list.length > 0) {
					categories.value = list
					// In grid mode the first category becomes active. In immersive mode the
					// current selection is left as it is.
					if (mode.value == "grid") {
						activeCategoryId.value = list[0].categoryId
					}
				} else {
					// An empty response falls back to the single default category and clears the
					// selection.
					categories.value = defaultCategories
					activeCategoryId.value = ""
				}
			})
		}
		@JvmStatic
		private fun buildContentListParams(pageSize: Number, mode: Ref<String>, categoryId: Ref<Any?>, communityId: Ref<String>, pageNum: Number): ContentListParams {
			// Every request carries pageNum and the fixed page size.
			val params = ContentListParams(pageNum, pageSize)
			// Grid requests filter by category only and never send the community id.
			if (mode.value == "grid") {
				params.categoryId = categoryId.value
				return params
			}
			// Immersive mode sends the remembered community only with page 1, so the feed can
			// begin at that item. With "42" remembered, page 1 carries communityId "42" and page 2
			// carries none.
			if (numberEquals(pageNum, 1) && communityId.value.length > 0) {
				params.communityId = communityId.value
			}
			return params
		}
		@JvmStatic
		private fun reportViewAtIndex(mode: Ref<String>, items: Ref<UTSArray<RecommendItem>>, lastViewedId: Ref<String>, index: Number) {
			// Views are only counted in immersive mode. An out-of-range index, such as 5 with 3
			// items, is ignored.
			if (mode.value != "immersive" || index < 0 || index >= items.value.length) {
				return
			}
			val communityId = "" + items.value[index].communityId.toString(10)
			// Reporting the same item twice in a row is skipped. Toggle and refresh clear
			// lastViewedId, so the item counts again after either.
			if (communityId.length == 0 || communityId == lastViewedId.value) {
				return
			}
			lastViewedId.value = communityId
			// The saved id is what onMounted reads back through loadLastHealthCommunityId on a
			// later visit.
			saveLastHealthCommunityId(items.value[index].communityId)
			recordViewHistory(items.value[index].communityId)
		}
		@JvmStatic
		private fun fetchContent(loadingMore: Ref<Boolean>, hasMore: Ref<Boolean>, loading: Ref<Boolean>, isError: Ref<Boolean>, items: Ref<UTSArray<RecommendItem>>, buildContentListParams: (pageNum: Number) -> ContentListParams, mode: Ref<String>, currentIndex: Ref<Number>, resolveStartIndex: (list: UTSArray<RecommendItem>) -> Number, reportViewAtIndex: (index: Number) -> Unit, page: Ref<Number>, seq: Ref<Number>, pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
			// A load-more is skipped while one is already running or when no more pages exist. A
			// fresh load bumps seq, so any earlier request still in flight, fresh or load-more, is
			// discarded when it returns. The fresh load's own completion then clears loadingMore.
			return wrapUTSPromise(suspend w@{
				if (isLoadMore) {
					if (loadingMore.value || !hasMore.value) {
						return@w
					}
					loadingMore.value = true
				} else {
					// Only fresh loads bump the sequence. Load-more requests reuse the current
					// value.
					seq.value = seq.value + 1
					loading.value = true
					isError.value = false
					// A page-1 reload empties the list first, so the full-screen loading view
					// shows instead of stale items.
					if (numberEquals(pageNum, 1)) {
						items.value = _uA()
						hasMore.value = true
					}
				}
				val mySeq = seq.value
				val params = buildContentListParams(pageNum)
				val result = await(getHealthList(params))
				// A response that a newer fresh load has replaced is dropped.
				if (!numberEquals(mySeq, seq.value)) {
					return@w
				}
				// A null result counts as failure. The error is flagged and both busy flags are
				// cleared, while items and page stay unchanged.
				if (result == null) {
					isError.value = true
					loading.value = false
					loadingMore.value = false
					return@w
				}
				var list: UTSArray<RecommendItem> = result.list ?: _uA()
				// When total is missing it counts as 0, which makes hasMore false after this
				// response.
				var total: Number = result.total ?: 0
				if (mode.value == "immersive") {
					// Immersive items are synced with interaction status, and because that is a
					// second await the sequence is checked again afterwards.
					list = await(syncFeedInteractStatus(list))
					if (!numberEquals(mySeq, seq.value)) {
						return@w
					}
				}
				if (isLoadMore) {
					items.value = appendArrays(items.value, list)
					// With total 25 and page size 10, appending page 3's 5 items gives 25 >= 25,
					// so hasMore turns false. An empty page also stops paging.
					hasMore.value = !(list.length <= 0 || items.value.length >= total)
				} else {
					items.value = list
					// For example, a first page of 10 out of 25 sets hasMore to true.
					hasMore.value = list.length < total
					if (mode.value == "immersive") {
						// A fresh immersive load jumps to the remembered community and records
						// that view.
						currentIndex.value = resolveStartIndex(items.value)
						reportViewAtIndex(currentIndex.value)
					}
				}
				// page advances only here, after a successful response.
				page.value = pageNum
				loading.value = false
				loadingMore.value = false
			})
		}
		@JvmStatic
		private fun onCategoryChange(categoryId: Ref<Any?>, layoutMode: ComputedRef<String>, page: Ref<Number>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any, payload: RecommendCategoryChangePayload) {
			// Tapping the category that is already active neither tracks nor reloads.
			if (numberEquals(payload.categoryId, categoryId.value)) {
				return
			}
			trackRecommendEvent("feed", "category_select", _uO("categoryId" to payload.categoryId, "layoutMode" to layoutMode.value))
			categoryId.value = payload.categoryId
			// The page is reset and page 1 reloaded; the returned promise is not awaited.
			page.value = 1
			fetch(1, false)
		}
		@JvmStatic
		private fun onItemTap(categoryId: Ref<Any?>, layoutMode: ComputedRef<String>, mode: Ref<String>, currentIndex: Ref<Number>, reportView: (index: Number) -> Unit, items: Ref<UTSArray<RecommendItem>>, item: RecommendItem) {
			// In grid mode a tap switches to immersive at the tapped item and reuses the loaded
			// list without a new fetch. In immersive mode the tap is only tracked.
			val communityId = item.communityId
			trackRecommendEvent("feed", "card_click", _uO("communityId" to communityId, "categoryId" to categoryId.value, "layoutMode" to layoutMode.value))
			if (mode.value == "grid") {
				currentIndex.value = resolveItemIndex(items, communityId)
				mode.value = "immersive"
				reportView(currentIndex.value)
			}
		}
		@JvmStatic
		private fun onCollectTap(layoutMode: ComputedRef<String>) {
			// If requireSdkLogin returns false, both tracking and navigation are skipped.
			if (!requireSdkLogin()) {
				return
			}
			trackRecommendEvent("collect", "entry_click", _uO("layoutMode" to layoutMode.value, "channel" to "health"))
			navigateToRecommendCollect()
		}
		@JvmStatic
		private fun onSearchTap() {
			trackRecommendEvent("search", "entry_click", _uO("channel" to "health"))
			navigateToRecommendSearch("", 5)
		}
		@JvmStatic
		private fun onToggleMode(mode: Ref<String>, currentIndex: Ref<Number>, categoryId: Ref<Any?>, lastViewedId: Ref<String>, page: Ref<Number>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any, reportView: (index: Number) -> Unit) {
			// The layout flips, and the index, category and last viewed id are reset. Going to
			// grid reloads page 1. Going to immersive keeps the current items and reports index 0
			// as viewed, since lastViewedId was just cleared.
			val from = mode.value
			val to = if (mode.value == "grid") "immersive" else "grid"
			// layoutMode is reported for the target layout: grid maps to "double" and immersive to
			// "single".
			trackRecommendEvent("layout", "toggle", _uO("from" to from, "to" to to, "layoutMode" to (if (to == "grid") "double" else "single")))
			mode.value = to
			currentIndex.value = 0
			categoryId.value = ""
			lastViewedId.value = ""
			if (to == "grid") {
				page.value = 1
				fetch(1, false)
			} else {
				reportView(0)
			}
		}
		@JvmStatic
		private fun onIndexChange(currentIndex: Ref<Number>, items: Ref<UTSArray<RecommendItem>>, reportView: (index: Number) -> Unit, obj: UTSJSONObject) {
			// The event's index field is parsed from its base-10 text, with numOr given 0 as its
			// default.
			val index = numOr(parseInt("" + jsonField(obj, "index").toString_number_nullable(10)), 0)
			currentIndex.value = index
			val item = items.value[index]
			// Tracking needs an item at that index. reportView then does its own range check.
			if (item != null) {
				trackRecommendEvent("feed", "index_change", _uO("communityId" to item.communityId, "index" to index))
			}
			reportView(index)
		}
		@JvmStatic
		private fun onItemPatch(items: Ref<UTSArray<RecommendItem>>, obj: UTSJSONObject) {
			// Here numOr is given -1 as its default, and the range check below rejects that.
			val index = numOr(parseInt("" + jsonField(obj, "index").toString_number_nullable(10)), -1)
			if (index < 0 || index >= items.value.length) {
				return
			}
			val patch = jsonField(obj, "patch")
			if (patch != null) {
				// The patched item replaces the entry at the same index in the list.
				items.value[index] = patchRecommendItem(items.value[index], toJsonObject(patch))
			}
		}
		@JvmStatic
		private fun onImmersiveLoadMore(hasMore: Ref<Boolean>, loadingMore: Ref<Boolean>, loading: Ref<Boolean>, page: Ref<Number>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any) {
			// No load-more is started while a fresh load runs, since the fresh load would discard
			// it.
			if (!hasMore.value || loadingMore.value || loading.value) {
				return
			}
			// page is advanced only when the request succeeds, so the next load-more after a
			// failed one asks for this same page again.
			fetch(page.value + 1, true)
		}
		@JvmStatic
		private fun onImmersiveRefresh(loading: Ref<Boolean>, page: Ref<Number>, communityId: Ref<String>, lastViewedId: Ref<String>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any) {
			// Refresh is ignored while loading. Clearing the remembered community means page 1 is
			// requested without a communityId, and resolveStartIndex returns 0. Clearing
			// lastViewedId lets the first item be reported again.
			if (loading.value) {
				return
			}
			page.value = 1
			communityId.value = ""
			lastViewedId.value = ""
			fetch(1, false)
		}
		@JvmStatic
		private fun onLoadMore(mode: Ref<String>, loadingMore: Ref<Boolean>, hasMore: Ref<Boolean>, loading: Ref<Boolean>, isError: Ref<Boolean>, items: Ref<UTSArray<RecommendItem>>, page: Ref<Number>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any) {
			// The page-wide reach-bottom event drives only the grid, while immersive paging comes
			// from the feed's loadmore event. Loading more is held off while any request runs, and
			// after an error on an empty list until onRetry clears it.
			if (mode.value != "grid" || loadingMore.value || !hasMore.value || loading.value || (isError.value && numberEquals(items.value.length, 0))) {
				return
			}
			// As in onImmersiveLoadMore, page advances only on success, so a failed page is asked again.
			fetch(page.value + 1, true)
		}
		@JvmStatic
		private fun onRetry(isError: Ref<Boolean>, fetch: (pageNum: Number, isLoadMore: Boolean) -> Any, page: Ref<Number>) {
			// The retry button shows only for an empty list, where page.value is 1, so this reloads
			// page 1.
			isError.value = false
			fetch(page.value, page.value > 1)
		}
		@JvmStatic
		private fun resolveItemIndex(items: Ref<UTSArray<RecommendItem>>, communityId: Any?): Number {
			var index: Number = 0
			while (index < items.value.length) {
				if (numberEquals(items.value[index].communityId, communityId)) {
					return index
				}
				index++
			}
			return 0
		}
		/**
		 * setup owns all state as refs and wraps each helper in a closure bound to those refs, so
		 * the template and event sources call argument-free or single-argument functions.
		 */
		var setup: (GenPagesSdkRecommendHealthFeed) -> Any? = fun(__props: GenPagesSdkRecommendHealthFeed): Any? {
			val __ins = getCurrentInstance()!!
			val _ctx = __ins.proxy as GenPagesSdkRecommendHealthFeed
			val _cache = __ins.renderCache
			// Every content request asks for 10 items.
			val pageSize: Number = 10
			// Used as the grid's top padding so grid content starts below the main tabs.
			val offsetTop: Number = sdkMainTabsOffsetTop
			val defaultCategories: UTSArray<RecommendCategory> = _uA(RecommendCategory("", "全部", ""))
			// The page starts immersive; onMounted switches to grid only when the mode prop says
			// so.
			val mode = ref("immersive")
			val categories = ref(defaultCategories)
			// Holds either a category's id or the empty reset value, and is compared with
			// numberEquals.
			val categoryId = ref<Any?>("")
			val items = ref<UTSArray<RecommendItem>>(_uA())
			val currentIndex = ref<Number>(0)
			val pageVisible = ref(true)
			val page = ref<Number>(1)
			val hasMore = ref(true)
			// loading starts true, so the loading view shows before the first fetch runs.
			val loading = ref(true)
			val loadingMore = ref(false)
			val isError = ref(false)
			val communityId = ref("")
			// Last community reported as viewed, used to skip repeated reports.
			val lastViewedId = ref("")
			// Incremented by each fresh load and compared by fetchContent to drop superseded
			// responses.
			val fetchSeq = ref<Number>(0)
			// Read by tracking calls and onCategoryChange, so events carry "double" for grid and
			// "single" for immersive.
			val layoutMode = computed(fun(): String {
				return if (mode.value == "grid") "double" else "single"
			}
			)
			// The immersive modifier class switches the page background to black.
			val pageClass = computed(fun(): String {
				return if (mode.value == "immersive") "recommend-health-page recommend-health-page--immersive" else "recommend-health-page"
			}
			)
			val barClass = computed(fun(): String {
				return if (mode.value == "immersive") "bg-transparent" else "bg-white"
			}
			)
			val activeTextClass = computed(fun(): String {
				return if (mode.value == "immersive") "text-white font-medium" else "text-mall-price font-medium"
			}
			)
			val inactiveTextClass = computed(fun(): String {
				return if (mode.value == "immersive") "text-white opacity-70" else "text-mall-title"
			}
			)
			val tabColor = computed(fun(): String {
				return if (mode.value == "immersive") "#ffffff" else ""
			}
			)
			val tabUnColor = computed(fun(): String {
				return if (mode.value == "immersive") "rgba(255,255,255,0.7)" else ""
			}
			)
			val gridStyle = computed(fun(): Any {
				return _uO("paddingTop" to offsetTop + "px")
			}
			)
			// Each closure passes this instance's refs into a companion helper, and the fetch
			// closures are shared by every handler that reloads.
			val resolveStartIndexFn = fun(list: UTSArray<RecommendItem>): Number {
				return resolveStartIndex(communityId, list)
			}
			val fetchCategoriesFn = fun(): UTSPromise<Unit> {
				return fetchCategories(categories, mode, categoryId, defaultCategories)
			}
			val buildContentListParamsFn = fun(pageNum: Number): ContentListParams {
				return buildContentListParams(pageSize, mode, categoryId, communityId, pageNum)
			}
			val reportViewAtIndexFn = fun(index: Number){
				reportViewAtIndex(mode, items, lastViewedId, index)
			}
			val fetchContentFn = fun(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
				return fetchContent(loadingMore, hasMore, loading, isError, items, buildContentListParamsFn, mode, currentIndex, resolveStartIndexFn, reportViewAtIndexFn, page, fetchSeq, pageNum, isLoadMore)
			}
			val onCategoryChangeFn = fun(payload: RecommendCategoryChangePayload){
				onCategoryChange(categoryId, layoutMode, page, fetchContentFn, payload)
			}
			val onItemTapFn = fun(item: RecommendItem){
				onItemTap(categoryId, layoutMode, mode, currentIndex, reportViewAtIndexFn, items, item)
			}
			val onCollectTapFn = fun(){
				onCollectTap(layoutMode)
			}
			val onSearchTapFn = fun(){
				onSearchTap()
			}
			val onToggleModeFn = fun(){
				onToggleMode(mode, currentIndex, categoryId, lastViewedId, page, fetchContentFn, reportViewAtIndexFn)
			}
			val onIndexChangeFn = fun(obj: UTSJSONObject){
				onIndexChange(currentIndex, items, reportViewAtIndexFn, obj)
			}
			val onItemPatchFn = fun(obj: UTSJSONObject){
				onItemPatch(items, obj)
			}
			val onImmersiveLoadMoreFn = fun(){
				onImmersiveLoadMore(hasMore, loadingMore, loading, page, fetchContentFn)
			}
			val onImmersiveRefreshFn = fun(){
				onImmersiveRefresh(loading, page, communityId, lastViewedId, fetchContentFn)
			}
			val onLoadMoreFn = fun(){
				onLoadMore(mode, loadingMore, hasMore, loading, isError, items, page, fetchContentFn)
			}
			val onRetryFn = fun(){
				onRetry(isError, fetchContentFn, page)
			}
			onHide(fun(){
				// pageVisible is passed to the immersive feed as its pageVisible prop.
				pageVisible.value = false
			}
			)
			onShow(fun(){
				pageVisible.value = true
			}
			)
			onMounted(fun(){
				// Order matters here: communityId and mode are settled before the first fetch,
				// because buildContentListParams and resolveStartIndex read both.
				ensureDevSdkInit()
				// Route parameter wins over the last remembered community
				run {
					val routeCommunityId = __props.communityId
					if (routeCommunityId != null && routeCommunityId.length > 0) {
						communityId.value = routeCommunityId
					} else {
						val cached = loadLastHealthCommunityId()
						if (cached.length > 0) {
							communityId.value = cached
						}
					}
				}
				if (__props.mode == "grid") {
					mode.value = "grid"
				}
				trackRecommendEvent("page", "expose", _uO("page" to "recommend/health-feed", "mode" to mode.value, "layoutMode" to layoutMode.value, "communityId" to communityId.value))
				// The same onLoadMoreFn reference is removed on unmount, so the scroller keeps no
				// handler for a dead page.
				scroller.onReachBottom(onLoadMoreFn)
				onUnmounted(fun(){
					scroller.offReachBottom(onLoadMoreFn)
				}
				)
				// Categories and page 1 are requested together, and neither waits for the other.
				fetchCategoriesFn()
				fetchContentFn(1, false)
			}
			)
			// The render function picks grid or immersive content from mode and always adds the
			// tabs and the floating buttons.
			return fun(): Any? {
				val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
				val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
				// Page scrolling is on only in grid mode, since the immersive view is a fixed
				// full-screen layer.
				return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("scroll-y" to (mode.value == "grid"), "pt" to _uO("className" to pageClass.value)), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
					return _uA(
						_cV(unref(GenComponentsSdkSdkMainTabsClass), _uM("active-tab" to "recommend", "bar-class" to barClass.value, "active-text-class" to activeTextClass.value, "inactive-text-class" to inactiveTextClass.value, "tab-color" to tabColor.value, "tab-un-color" to tabUnColor.value), null, 8, _uA(
							"bar-class",
							"active-text-class",
							"inactive-text-class",
							"tab-color",
							"tab-un-color"
						)),
						if (mode.value == "grid") {
							_cE("view", _uM("key" to 0, "class" to "recommend-home__grid", "style" to _nS(gridStyle.value)), _uA(
								_cE("view", _uM("class" to "recommend-home__categories"), _uA(
									_cV(unref(GenComponentsRecommendRecommendCategoryBarClass), _uM("categories" to categories.value, "activeCategoryId" to categoryId.value, "onChange" to onCategoryChangeFn), null, 8, _uA(
										"categories",
										"activeCategoryId"
									))
								)),
								if (isTrue(loading.value && numberEquals(page.value, 1))) {
									_cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
										_cV(_component_cl_loading)
									))
								} else if (isTrue(isError.value && numberEquals(items.value.length, 0))) {
									_cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to onRetryFn))
								} else if (isTrue(numberEquals(items.value.length, 0) && !loading.value)) {
									_cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无相关内容"))
								} else {
									_cC("v-if", true)
								},
								if (items.value.length > 0) {
									// The waterfall renders whenever items exist, independent of
									// the status branch above.
									_cE("view", _uM("key" to 3, "class" to "recommend-home__content"), _uA(
										_cV(unref(GenComponentsRecommendRecommendWaterfallClass), _uM("items" to items.value, "onItemclick" to onItemTapFn), null, 8, _uA(
											"items"
										))
									))
								} else {
									_cC("v-if", true)
								},
								_cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to items.value.length), null, 8, _uA(
									"loadingMore",
									"hasMore",
									"listLength"
								))
							), 4)
						} else {
							_cE("view", _uM("key" to 1, "class" to "recommend-home__immersive"), _uA(
								if (isTrue(loading.value && numberEquals(page.value, 1))) {
									_cE("view", _uM("key" to 0, "class" to "recommend-home__immersive-loading"), _uA(
										_cV(_component_cl_loading)
									))
								} else if (isTrue(isError.value && numberEquals(items.value.length, 0))) {
									_cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to onRetryFn))
								} else if (isTrue(numberEquals(items.value.length, 0) && !loading.value)) {
									_cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无内容"))
								} else {
									// The feed's events drive the index, paging, refresh and
									// in-place item patches through the bound closures.
									_cV(unref(GenComponentsRecommendRecommendVideoFeedListClass), _uM("key" to 3, "feedList" to items.value, "currentIndex" to currentIndex.value, "pageVisible" to pageVisible.value, "onIndexchange" to onIndexChangeFn, "onLoadmore" to onImmersiveLoadMoreFn, "onRefresh" to onImmersiveRefreshFn, "onItempatch" to onItemPatchFn), null, 8, _uA(
										"feedList",
										"currentIndex",
										"pageVisible"
									))
								}
							))
						},
						_cE("view", _uM("class" to "recommend-home__fab-group"), _uA(
							_cE("view", _uM("class" to "recommend-home__fab-entry", "onClick" to onSearchTapFn), _uA(
								_cV(_component_cl_icon, _uM("name" to "search-line", "size" to 22, "pt" to _uO("className" to "text-mall-title")))
							)),
							_cE("view", _uM("class" to "recommend-home__fab-entry", "onClick" to onCollectTapFn), _uA(
								_cE("image", _uM("class" to "recommend-home__fab-icon", "src" to unref(RECOMMEND_IMAGES).collectEnter, "mode" to "aspectFit"), null, 8, _uA("src"))
							)),
							_cE("view", _uM("class" to "recommend-home__fab-entry", "onClick" to onToggleModeFn), _uA(
								_cE("image", _uM("class" to "recommend-home__fab-icon", "src" to unref(RECOMMEND_IMAGES).gridSwitch, "mode" to "aspectFit"), null, 8, _uA("src"))
							))
						))
					)
				}
				), "_" to 1), 8, _uA(
					"scroll-y",
					"pt"
				))
			}
		}
		var inheritAttrs = true
	}
}
