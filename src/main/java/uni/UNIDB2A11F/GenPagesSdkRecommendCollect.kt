/*
 * Shows the user's collected recommendation items as a paged waterfall list. It fetches pages of
 * ten through getCollectList, adds the next page when the shared scroller reports the bottom was
 * reached, and opens the recommendation feed when a card is tapped. The setup closure holds
 * reactive state: items, page, hasMore, loading, loadingMore and isError. fetchCollectList writes
 * this state, and the render function reads it to choose between a spinner, an error view, an
 * empty view and the list. On mount the page must set up the SDK and pass the login check before
 * anything is fetched or any listener is registered.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.vue.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uts.Math

open class GenPagesSdkRecommendCollect : io.dcloud.uniapp.framework.Page {
    /**
     * Page scroll and reach-bottom events are passed to getScroller(), and setup listens there.
     * Show, load and hide each emit a global page event, and the title is updated on every show.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String) : super(__ins, __renderer) {
        // Forward page scroll events to the shared scroller
        io.dcloud.uniapp.framework.onPageScroll({ opts: OnPageScrollOptions ->
            getScroller().emit(opts.scrollTop)
        }, __ins)
        io.dcloud.uniapp.framework.onReachBottom({
            getScroller().emitReachBottom()
        }, __ins)
        io.dcloud.uniapp.framework.onPageShow({
            updateTitle()
            uni__emit("page.onShow", null)
        }, __ins)
        io.dcloud.uniapp.framework.onLoad({ options: OnLoadOptions ->
            watch(locale, fun() {
                updateTitle()
            })
            uni__emit("page.onLoad", null)
        }, __ins)
        io.dcloud.uniapp.framework.onPageHide({
            uni__emit("page.onHide", null)
        }, __ins)
    }
    companion object {
        @Suppress("UNCHECKED_CAST")
        var setup: (__props: GenPagesSdkRecommendCollect) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx: GenPagesSdkRecommendCollect = __ins.proxy as GenPagesSdkRecommendCollect
            val _cache = __ins.renderCache
            // One constant sets both the request size and the page arithmetic in resolveItemPage,
            // so the two stay aligned.
            val PAGE_SIZE: Number = 10
            val items = ref<UTSArray<RecommendItem>>(utsArrayOf())
            val page = ref<Number>(1)
            val hasMore = ref(true)
            val loading = ref(true)
            val loadingMore = ref(false)
            val isError = ref(false)
            fun gen_fetchCollectList_fn(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend wrapper@{
                    if (isLoadMore) {
                        loadingMore.value = true
                    } else {
                        loading.value = true
                        isError.value = false
                        // Only a fresh fetch of page 1 clears the list and resets hasMore before
                        // the request.
                        if (numberEquals(pageNum, 1)) {
                            items.value = utsArrayOf()
                            hasMore.value = true
                        }
                    }
                    val res = await(getCollectList(CollectListParams(pageNum, PAGE_SIZE)))
                    // A null response counts as a failure. Both loading flags are cleared but page
                    // is kept, so a retry asks for that same page again.
                    if (res == null) {
                        isError.value = true
                        loading.value = false
                        loadingMore.value = false
                        return@wrapper
                    }
                    // A missing list or total falls back to empty or 0. A total of 0 then turns
                    // hasMore off.
                    val list = res.list ?: utsArrayOf()
                    val total = res.total ?: 0
                    if (isLoadMore) {
                        items.value = appendArrays(items.value, list)
                        // Example with a total of 25: pages 1 and 2 hold 20 items and page 3
                        // returns 5, so 25 >= 25 and hasMore becomes false. An empty page also
                        // stops paging.
                        hasMore.value = !(list.length <= 0 || items.value.length >= total)
                    } else {
                        items.value = list
                        // Here only this page's length is compared with total. For example, 10
                        // items against a total of 25 leaves hasMore true.
                        hasMore.value = !(list.length >= total)
                    }
                    page.value = pageNum
                    loading.value = false
                    loadingMore.value = false
                })
            }
            val fetchCollectList = ::gen_fetchCollectList_fn
            // 1-based page number that contains the item with the given communityId
            fun resolveItemPage(communityId: Any?): Number {
                var i: Number = 0
                while (i < items.value.length) {
                    if (numberEquals(items.value[i].communityId, communityId)) {
                        return Math.floor(i / PAGE_SIZE) + 1
                    }
                    i++
                }
                return 1
            }
            fun gen_onItemTap_fn(item: RecommendItem) {
                val cid = item.communityId
                val targetPage = resolveItemPage(cid)
                trackEvent("collect", "card_click", _uO(
                    "communityId" to cid
                ))
                // The page that holds the tapped item is passed along with its id as the starting
                // point for the feed.
                navigateToRecommendFeedQuery(_uO(
                    "from" to "collect",
                    "startCommunityId" to cid,
                    "page" to targetPage
                ))
            }
            val onItemTap = ::gen_onItemTap_fn
            fun gen_onLoadMore_fn() {
                // This blocks overlapping requests. After a failure with items shown, reaching the
                // bottom asks for the failed page again; with no items, onRetry clears isError.
                if (loadingMore.value == true || !hasMore.value || loading.value == true) {
                    return
                }
                if (isError.value == true) {
                    if (items.value.length > 0) {
                        isError.value = false
                        // page.value already points at the page that failed, because it was
                        // advanced before that request.
                        fetchCollectList(page.value, true)
                    }
                    return
                }
                val nextPage = page.value + 1
                // page is advanced before the request. If the request fails, page still names the
                // failed page, which the error branch above and onRetry then use.
                page.value = nextPage
                fetchCollectList(nextPage, true)
            }
            val onLoadMore = ::gen_onLoadMore_fn
            fun gen_onRetry_fn() {
                isError.value = false
                // With page > 1 the fetch appends, so the items already shown are kept. Page 1
                // replaces the whole list.
                fetchCollectList(page.value, page.value > 1)
            }
            val onRetry = ::gen_onRetry_fn
            onMounted(fun() {
                ensureDevSdkInit()
                // Without a login the spinner is turned off and nothing is fetched or registered,
                // so the empty view is shown.
                if (!requireSdkLogin()) {
                    loading.value = false
                    return
                }
                trackEvent("collect", "page_expose", _uO())
                // The same function reference goes to onReachBottom and offReachBottom, so the
                // unmount step removes exactly this listener.
                getScroller().onReachBottom(onLoadMore)
                onUnmounted(fun() {
                    getScroller().offReachBottom(onLoadMore)
                })
                fetchCollectList(1, false)
            })
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "recommend-collect-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "我的收藏", "showBack" to true)),
                        if (loading.value == true && numberEquals(page.value, 1)) {
                            _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                _cV(_component_cl_loading)
                            ))
                        } else if (isError.value == true && numberEquals(items.value.length, 0)) {
                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "加载失败", "subtitle" to "请检查网络后重试", "showButton" to true, "buttonText" to "点击重试", "onButtonclick" to onRetry))
                        } else if (numberEquals(items.value.length, 0) && !(loading.value == true)) {
                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 2, "text" to "暂无收藏内容", "subtitle" to "收藏的内容会出现在这里"))
                        } else {
                            _cC("v-if", true)
                        },
                        if (items.value.length > 0) {
                            _cE("view", _uM("key" to 3, "class" to "recommend-collect__content"), _uA(
                                _cV(unref(GenComponentsRecommendRecommendWaterfallClass), _uM("items" to items.value, "onItemclick" to onItemTap), null, 8, _uA(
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
                    )
                }), "_" to 1))
            }
        }
        /**
         * styles0 is normalized once, on first access.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { _nCS(_uA(
            styles0
        )) }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The class names here match those used in the render function. This getter builds
                // a new map on every read.
                return _uM("recommend-collect-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "recommend-collect__content" to _pS(_uM("width" to "100%")))
            }
        /**
         * The page declares no props, emits, injections or local components.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
