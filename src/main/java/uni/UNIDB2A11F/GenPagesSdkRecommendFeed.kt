/*
 * Shows a full-screen feed of recommended items that the user swipes through. The feed is loaded
 * page by page from the collect list, search results, the health list or the default content list,
 * chosen by the "from" prop. Page props arrive as raw strings. onMounted in setup parses them into
 * reactive refs and then calls fetchFeed, which loads a page, syncs its interaction status, picks
 * a start index and records a view. After that, the feed list component drives the page through
 * index-change, load-more, refresh and item-patch events. A generation counter in fetchGen makes
 * any fetch superseded by a newer full reload drop its result, and page scroll and reach-bottom
 * events are forwarded to getScroller().
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.extapi.setNavigationBarColor
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.extapi.SetNavigationBarColorOptions
import io.dcloud.uniapp.framework.onHide
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.framework.onShow
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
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
import io.dcloud.uts.isNaN
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import io.dcloud.uts.toString_number_nullable
import io.dcloud.uts.wrapUTSPromise

open class GenPagesSdkRecommendFeed : io.dcloud.uniapp.framework.Page {
  /**
   * Registers page lifecycle hooks before setup runs; the title is refreshed on every show as well
   * as whenever the locale changes.
   */
  constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
    onPageScroll(fun(e: OnPageScrollOptions){
      getScroller().emit(e.scrollTop)
    }, __ins as GenericComponentInstance)
    onReachBottom(fun(){
      getScroller().emitReachBottom()
    }, __ins as GenericComponentInstance)
    onPageShow(fun(){
      updateTitle()
      `$emit`("page.onShow", null)
    }, __ins as GenericComponentInstance)
    onLoad(fun(options: OnLoadOptions){
      // The locale watcher is created inside onLoad, so title updates on a locale switch begin
      // only after the page has loaded.
      watch(getLocale(), fun(){
        updateTitle()
      })
      `$emit`("page.onLoad", null)
    }, __ins as GenericComponentInstance)
    onPageHide(fun(){
      `$emit`("page.onHide", null)
    }, __ins as GenericComponentInstance)
  }
  /**
   * These six accessors each read and write the same-named key in $props as String?; the raw query
   * strings are only parsed in setup's onMounted.
   */
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var startCommunityId: String?
    get() {
      return this.`$props`["startCommunityId"] as String?
    }
    set(value) {
      this.`$props`["startCommunityId"] = value
    }
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var categoryId: String?
    get() {
      return this.`$props`["categoryId"] as String?
    }
    set(value) {
      this.`$props`["categoryId"] = value
    }
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var page: String?
    get() {
      return this.`$props`["page"] as String?
    }
    set(value) {
      this.`$props`["page"] = value
    }
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var from: String?
    get() {
      return this.`$props`["from"] as String?
    }
    set(value) {
      this.`$props`["from"] = value
    }
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var keyword: String?
    get() {
      return this.`$props`["keyword"] as String?
    }
    set(value) {
      this.`$props`["keyword"] = value
    }
  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  open var pid: String?
    get() {
      return this.`$props`["pid"] as String?
    }
    set(value) {
      this.`$props`["pid"] = value
    }
  companion object {
    /**
     * Builds the page state as refs captured by the handlers below and returns the render
     * function; every handler shares these refs rather than instance fields.
     */
    var setup = fun(props: GenPagesSdkRecommendFeed): Any {
      val instance = getCurrentInstance()!!
      val __props__ = instance.proxy as GenPagesSdkRecommendFeed
      val __ctx__ = instance.renderCache
      val pageSize = 10
      // The back button is placed 8 units below the top safe-area height.
      val safeTop = getSafeAreaHeight("top") + 8
      val feedList = ref<UTSArray<RecommendItem>>(UTSArray<RecommendItem>())
      val loading = ref(true)
      val page = ref<Number>(1)
      val pageVisible = ref(true)
      val currentIndex = ref<Number>(0)
      val hasMore = ref(true)
      val loadingMore = ref(false)
      val isError = ref(false)
      val feedFrom = ref("recommend")
      val feedKeyword = ref("")
      val feedSearchPid = ref<Number?>(null)
      // Typed Any? because onMounted may replace the default -1 with either a parsed number or the
      // raw categoryId string.
      val feedCategoryId = ref<Any?>(-1)
      // Holds the last community id sent to reportViewAtIndex, so repeated reports for the same
      // item in a row are skipped.
      val lastReportedCommunityId = ref("")
      val startCommunityId = ref("")
      // Incremented by each full reload; a fetch compares its captured value against it to tell
      // whether a newer reload has started.
      val fetchGen = ref<Number>(0)
      // Finds the item whose communityId, written in base 10, equals startCommunityId; for example
      // "42" in a list with ids [7, 42] gives 1. An empty id or no match gives 0.
      val resolveStartIndex = fun(list: UTSArray<RecommendItem>): Number {
        if (startCommunityId.value.isEmpty()) {
          return 0
        }
        var i: Number = 0
        while(i < list.length){
          if ("" + list[i].communityId.toString(10) == startCommunityId.value) {
            return i
          }
          i++;
        }
        return 0
      }
      // Out-of-range indexes are ignored. The last-viewed id is stored as health or video
      // depending on feedFrom, and a view-history entry is then recorded.
      val reportViewAtIndex = fun(index: Number){
        if (index < 0 || index >= feedList.value.length) {
          return
        }
        val item = feedList.value[index]
        val communityId = "" + item.communityId.toString(10)
        if (communityId.isEmpty() || communityId == lastReportedCommunityId.value) {
          return
        }
        lastReportedCommunityId.value = communityId
        if (feedFrom.value == "health") {
          saveLastHealthCommunityId(item.communityId)
        } else {
          saveLastVideoCommunityId(item.communityId)
        }
        recordViewHistory(item.communityId)
      }
      // A load-more call appends to the list and is dropped if one is already running or hasMore
      // is false. A full reload resets the error and spinner state and bumps fetchGen.
      val fetchFeed = fun(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
        return wrapUTSPromise(suspend w@{
          if (isLoadMore) {
            if (loadingMore.value == true || hasMore.value != true) {
              return@w
            }
            loadingMore.value = true
          } else {
            loading.value = true
            isError.value = false
            // Bumping the generation also invalidates any load-more still in flight, since that
            // fetch captured the older value.
            fetchGen.value = fetchGen.value + 1
            loadingMore.value = false
            // A reload starting past page 1, which comes from the page prop, keeps the old list
            // until the response replaces it.
            if (numberEquals(pageNum, 1)) {
              feedList.value = UTSArray<RecommendItem>()
              hasMore.value = true
            }
          }
          val gen = fetchGen.value
          // Search is used only when a keyword is present; "search" with an empty keyword falls
          // through to the default content list.
          val res: ContentList? = if (feedFrom.value == "collect") {
            await(getCollectList(CollectListParams(page = pageNum, limit = pageSize)))
          } else if (feedFrom.value == "search" && feedKeyword.value.length > 0) {
            val params = SearchParams(keyword = feedKeyword.value, page = pageNum, limit = pageSize)
            if (feedSearchPid.value != null) {
              params.pid = feedSearchPid.value
            }
            await(searchContent(params))
          } else if (feedFrom.value == "health") {
            val params = ContentListParams(page = pageNum, limit = pageSize, categoryId = feedCategoryId.value)
            // The start community id is sent only with page 1, so later pages are not anchored to
            // it.
            if (numberEquals(pageNum, 1) && startCommunityId.value.length > 0) {
              params.communityId = startCommunityId.value
            }
            await(getHealthList(params))
          } else {
            val params = ContentListParams(page = pageNum, limit = pageSize, categoryId = feedCategoryId.value)
            if (numberEquals(pageNum, 1) && startCommunityId.value.length > 0) {
              params.communityId = startCommunityId.value
            }
            await(getContentList(params))
          }
          // Drops the response if a newer full reload began while this request was awaiting.
          if (!numberEquals(gen, fetchGen.value)) {
            return@w
          }
          // On failure both spinners clear and page.value is not rewritten here. After a failed
          // load-more, page.value still holds the number handleLoadMore advanced to, which the
          // next handleLoadMore or handleRetry then requests again.
          if (res == null) {
            isError.value = true
            loading.value = false
            loadingMore.value = false
            return@w
          }
          val list = res.list ?: UTSArray<RecommendItem>()
          val total = res.total ?: 0
          val syncedList = await(syncFeedInteractStatus(list))
          // Checked again because syncFeedInteractStatus is a second await during which a reload
          // may start.
          if (!numberEquals(gen, fetchGen.value)) {
            return@w
          }
          if (isLoadMore) {
            feedList.value = appendArrays(feedList.value, syncedList)
            // Load-more stops when a page comes back empty or the accumulated list reaches total;
            // with total 25 and pages of 10, the third page makes the length 25 and hasMore false.
            hasMore.value = if (syncedList.length <= 0 || feedList.value.length >= total) { false } else { true }
            page.value = pageNum
            loading.value = false
            loadingMore.value = false
          } else {
            feedList.value = syncedList
            // A reload compares only this page against total, so total 25 with a first page of 10
            // leaves hasMore true.
            hasMore.value = if (syncedList.length >= total) { false } else { true }
            // The start index is resolved and reported only on a full reload; load-more keeps the
            // current position.
            currentIndex.value = resolveStartIndex(feedList.value)
            reportViewAtIndex(currentIndex.value)
            page.value = pageNum
            loading.value = false
            loadingMore.value = false
          }
        })
      }
      val handleIndexChange = fun(e: UTSJSONObject){
        // The index field is turned into a string and then parsed with parseInt, so numeric and
        // string indexes are both accepted.
        val index = numOr(parseInt("" + jsonField(e, "index").toString_number_nullable(10)), 0)
        currentIndex.value = index
        val current = feedList.value[index]
        // The event is tracked only when an item exists at the index; reportViewAtIndex applies
        // its own range check.
        if (current != null) {
          trackRecommendEvent("feed", "index_change", _uO("communityId" to current.communityId, "index" to index))
        }
        reportViewAtIndex(index)
      }
      // Applies a patch only when the index lies inside the list and the patch field is non-null.
      // The element is replaced by the result of patchRecommendItem, which assigns a new value
      // into the array slot.
      val handleItemPatch = fun(e: UTSJSONObject){
        val index = numOr(parseInt("" + jsonField(e, "index").toString_number_nullable(10)), -1)
        if (index >= 0 && index < feedList.value.length) {
          val patch = jsonField(e, "patch")
          if (patch !== null) {
            feedList.value[index] = patchRecommendItem(feedList.value[index], toJsonObject(patch))
          }
        }
      }
      // Runs only when more pages exist and neither spinner is active, so a second bottom-reached
      // event during a load is ignored.
      val handleLoadMore = fun(){
        if (hasMore.value && loading.value != true && loadingMore.value != true) {
          // After a failed load-more, page.value still holds the failed page, so it is asked again.
          val next = if (isError.value == true) page.value else page.value + 1
          isError.value = false
          // page.value is advanced before the request is made rather than after it succeeds.
          page.value = next
          // The returned promise is not awaited; results reach the UI only through the refs.
          fetchFeed(next, true)
        }
      }
      // Ignored while a full reload is running. Clearing startCommunityId makes the refreshed feed
      // start at index 0 without the community anchor, and clearing lastReportedCommunityId lets
      // the first item be reported again.
      val handleRefresh = fun(){
        if (loading.value == true) {
          return
        }
        page.value = 1
        startCommunityId.value = ""
        lastReportedCommunityId.value = ""
        fetchFeed(1, false)
      }
      val handleRetry = fun(){
        isError.value = false
        // A failure past page 1 is retried as a load-more that keeps the loaded list; for example,
        // a failed page 3 calls fetchFeed(3, true). Otherwise the whole feed is reloaded.
        fetchFeed(page.value, page.value > 1)
      }
      val handleBack = fun(){
        trackRecommendEvent("feed", "back", _uO("from" to feedFrom.value))
      }
      onHide(fun(){
        // pageVisible is passed to the feed list, which is told whether the page is on screen.
        pageVisible.value = false
      })
      onShow(fun(){
        // Sets white title text on a black bar each time the page is shown, to match the black
        // feed background.
        setNavigationBarColor(SetNavigationBarColorOptions(
          frontColor = "#ffffff",
          backgroundColor = "#000000"
        ))
        pageVisible.value = true
      })
      // All props are parsed into refs before the first fetchFeed call, so that call already sees
      // the source, keyword, category and start id.
      onMounted(fun(){
        ensureDevSdkInit()
        feedFrom.value = if (props.from?.isNotEmpty() == true) {
          props.from!!
        } else {
          "recommend"
        }
        feedKeyword.value = props.keyword ?: ""
        feedSearchPid.value = parseSearchPid(props.pid)
        if (props.categoryId?.isNotEmpty() == true) {
          val categoryId = parseInt(props.categoryId!!)
          // The category becomes a number when parseInt succeeds, so "12" becomes 12, and
          // otherwise stays the raw string, so "abc" stays "abc".
          feedCategoryId.value = if (isNaN(categoryId)) { props.categoryId!! } else { categoryId }
        }
        startCommunityId.value = props.startCommunityId ?: ""
        if (props.page?.isNotEmpty() == true) {
          val targetPage = parseInt(props.page!!)
          // Only a positive numeric page prop replaces the initial page 1.
          if (!isNaN(targetPage) && targetPage > 0) {
            page.value = targetPage
          }
        }
        trackRecommendEvent("feed", "expose", _uO("from" to feedFrom.value, "startCommunityId" to startCommunityId.value))
        fetchFeed(if (page.value > 0) {
          page.value
        } else {
          1
        }, false)
      })
      return fun(): Any? {
        val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
        return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("pt" to _uO("className" to "recommend-feed-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
          return _uA(
            _cE("view", _uM("class" to "recommend-feed__shell"), _uA(
              _cV(unref(GenComponentsMallMallBackButtonClass), _uM("top" to safeTop, "dark" to true, "onBack" to handleBack)),
              if (isTrue(loading.value && numberEquals(page.value, 1))) {
                _cE("view", _uM("key" to 0, "class" to "recommend-feed__loading"), _uA(
                  _cV(_component_cl_loading)
                ))
              } else if (isTrue(isError.value && numberEquals(feedList.value.length, 0))) {
                _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to handleRetry))
              } else if (isTrue(numberEquals(feedList.value.length, 0) && !loading.value)) {
                _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无内容"))
              } else {
                // Patch flag 8 with the name list marks feedList, currentIndex and pageVisible as
                // the dynamic props compared on re-render.
                _cV(unref(GenComponentsRecommendRecommendVideoFeedListClass), _uM("key" to 3, "feedList" to feedList.value, "currentIndex" to currentIndex.value, "pageVisible" to pageVisible.value, "onIndexchange" to handleIndexChange, "onLoadmore" to handleLoadMore, "onRefresh" to handleRefresh, "onItempatch" to handleItemPatch), null, 8, _uA(
                  "feedList",
                  "currentIndex",
                  "pageVisible"
                ))
              }
            ))
          )
        }), "_" to 1))
      }
    }
    /**
     * The style table is normalized once, on first access.
     */
    val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
      _nCS(_uA(
        styles0
      ))
    }
    val styles0: Map<String, Map<String, Map<String, Any>>>
      get() {
        return _uM("recommend-feed-page" to _pS(_uM("backgroundColor" to "#000000")), "recommend-feed__shell" to _pS(_uM("width" to "100%", "height" to "100%", "backgroundColor" to "#000000")), "recommend-feed__loading" to _pS(_uM("width" to "100%", "height" to "100%", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#000000")))
      }
    var inheritAttrs = true
    var inject: Map<String, Map<String, Any?>> = _uM()
    var emits: Map<String, Any?> = _uM()
    /**
     * All six props are optional strings, matching the String? accessors above.
     */
    var props = _nP(_uM("startCommunityId" to _uM("type" to "String", "required" to false), "categoryId" to _uM("type" to "String", "required" to false), "page" to _uM("type" to "String", "required" to false), "from" to _uM("type" to "String", "required" to false), "keyword" to _uM("type" to "String", "required" to false), "pid" to _uM("type" to "String", "required" to false)))
    var propsNeedCastKeys: UTSArray<String> = UTSArray()
    var components: Map<String, CreateVueComponent> = _uM()
  }
}
