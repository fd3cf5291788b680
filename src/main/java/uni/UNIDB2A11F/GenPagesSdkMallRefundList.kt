/*
 * Shows a paged, filterable list of after-sale records (refunds and exchanges) and opens a
 * record's detail when its card is tapped. The constructor hooks page lifecycle events: scroll and
 * reach-bottom go to scroller, while show and load refresh the title and re-emit page events. In
 * setup, reactive state and fetchAfterSales work together. onMounted and onStatusChange start a
 * fresh page-1 load, and onLoadMore appends the next page. A shared fetchSeq counter drops replies
 * that a newer fresh load has overtaken. The returned render function picks a spinner, an empty
 * state or the card list, and styles0 supplies the class styles.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*

import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page subclass whose constructor only registers lifecycle callbacks; all list state and logic
 * live in the companion's setup closure.
 */
open class GenPagesSdkMallRefundList : io.dcloud.uniapp.framework.Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        // Each page scroll passes its scrollTop to scroller, and reaching the bottom calls
        // emitReachBottom.
        onPageScroll(fun(__arg: OnPageScrollOptions){
            scroller.emit(__arg.scrollTop);
        }
        , __ins);
        onReachBottom(fun(){
            scroller.emitReachBottom();
        }
        , __ins);
        onPageShow(fun(){
            updateTitle();
            `$emit`("page.onShow", null);
        }
        , __ins);
        // The locale watcher is registered on load, so the title follows a later language switch.
        // onPageShow covers the title each time the page reappears.
        onLoad(fun(options: OnLoadOptions){
            watch(locale, fun(){
                updateTitle();
            }
            );
            `$emit`("page.onLoad", null);
        }
        , __ins);
        onPageHide(fun(){
            `$emit`("page.onHide", null);
        }
        , __ins);
    }
    companion object {
        /**
         * Runs once per page instance. The local functions close over the refs below, and the
         * function it returns re-renders whenever those refs change.
         */
        var setup: (__props: GenPagesSdkMallRefundList) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenPagesSdkMallRefundList;
            val _cache = __ins.renderCache;
            // Starts true so the spinner shows before the first fetch resolves; fetchAfterSales
            // clears it after the reply.
            val loading = ref(true);
            val loadingMore = ref(false);
            val hasMore = ref(true);
            // Page last requested. onStatusChange resets it to 1, and onLoadMore raises it before
            // it is sent.
            val page = ref<Number>(1);
            val pageSize: Number = 20;
            val selectedStatus = ref("全部");
            // Every tab count starts at 0 and no code here updates the counts.
            val filterItems = ref(utsArrayOf(FilterTabItem("全部", "全部", 0), FilterTabItem("处理中", "处理中", 0), FilterTabItem("已处理", "已处理", 0)));
            // Filter tab key -> afterSaleStatus value sent with the list request
            val statusMap = Map<String, Number>(_uA(_uA("全部", 0), _uA("处理中", 1), _uA("已处理", 2)));
            val refunds = ref<UTSArray<AfterSaleListItem>>(utsArrayOf());
            // Only fresh loads increase this, and load-more reuses the current value. A load-more
            // reply that returns after a tab change therefore no longer matches and is discarded.
            var fetchSeq = 0;
            fun displayMerName(item: AfterSaleListItem): String {
                return strOr(item.merName, "店铺");
            }
            fun displayStatusText(item: AfterSaleListItem): String {
                return strOrEmpty(item.statusText);
            }
            fun displayStatusStyle(item: AfterSaleListItem): String {
                return strOr(item.statusStyle, "default");
            }
            fun displayProductImage(item: AfterSaleListItem): String {
                return strOrEmpty(item.productImage);
            }
            // Only refund records with a non-empty refundMessage show the reason line; exchanges
            // always return false.
            fun showRefundMessage(item: AfterSaleListItem): Boolean {
                if (item.afterSaleType != "refund") {
                    return false;
                }
                return strOrEmpty(item.refundMessage).length > 0;
            }
            fun showExchangeNum(item: AfterSaleListItem): Boolean {
                if (item.afterSaleType != "exchange") {
                    return false;
                }
                return numOr(item.num, 0) > 0;
            }
            // Prefers the server's afterSaleTypeText when it is non-empty. Otherwise "exchange"
            // maps to 换货, and every other type, including null, maps to 退款.
            fun displayAfterSaleTypeText(item: AfterSaleListItem): String {
                if (item.afterSaleTypeText != null && ("" + item.afterSaleTypeText).length > 0) {
                    return "" + item.afterSaleTypeText;
                }
                if (item.afterSaleType == "exchange") {
                    return "换货";
                }
                return "退款";
            }
            fun showRefundAmount(item: AfterSaleListItem): Boolean {
                if (item.afterSaleType != "refund") {
                    return false;
                }
                return strOrEmpty(item.refundPrice).length > 0;
            }
            // Fresh load (isLoadMore false) resets the list and flags and requests pageNum.
            // Load-more keeps the list and appends the reply. Either way, the result is applied
            // only if fetchSeq is unchanged since the call began.
            fun fetchAfterSales(pageNum: Number, isLoadMore: Boolean): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (isLoadMore) {
                        loadingMore.value = true;
                    } else {
                        // Bumping the sequence before clearing the list invalidates any request
                        // still in flight for the previous tab.
                        fetchSeq += 1;
                        loadingMore.value = false;
                        loading.value = true;
                        // Clearing the list and setting loading makes the render show the spinner
                        // rather than stale cards from the previous filter.
                        refunds.value = utsArrayOf();
                        hasMore.value = true;
                    }
                    val seq = fetchSeq;
                    // The selected tab key maps to its numeric status. An unknown key falls back
                    // to 0, the same value as 全部.
                    val status = mapGetOr(statusMap, selectedStatus.value, 0);
                    val res = await(getAfterSaleList(_uO("afterSaleStatus" to status, "page" to pageNum, "size" to pageSize)));
                    // A reply that a newer tab has overtaken is dropped.
                    if (seq != fetchSeq) {
                        return@w;
                    }
                    if (isLoadMore) {
                        refunds.value = appendArrays(refunds.value, res.list);
                    } else {
                        refunds.value = res.list;
                    }
                    // Example: total 45 with 20 per page gives 20 < 45 after page 1 and 40 < 45
                    // after page 2. After page 3 the list has 45 items, so hasMore becomes false
                    // and onLoadMore stops.
                    hasMore.value = refunds.value.length < res.total;
                    loading.value = false;
                    loadingMore.value = false;
                });
            }
            // Tapping the already selected tab returns early, so it does not reload or reset the
            // page.
            fun onStatusChange(payload: FilterTabChangePayload) {
                if (payload.key == selectedStatus.value) {
                    return;
                }
                selectedStatus.value = payload.key;
                // Resets paging before the fresh load, so a later load-more requests page 2 of the
                // new filter.
                page.value = 1;
                fetchAfterSales(1, false);
            }
            fun onLoadMore() {
                // This guard stops a second scroll-to-bottom from advancing the page while a
                // load-more or a fresh load is still in flight. It also stops requests once hasMore
                // is false.
                if (loading.value || loadingMore.value || !hasMore.value) {
                    return;
                }
                // The page is raised before the request, so the fetch asks for the new value. From
                // 1, for example, it sends page 2.
                page.value = page.value + 1;
                fetchAfterSales(page.value, true);
            }
            // Every tap is tracked first. The tracked id is exchangeId for exchanges and
            // refundOrderId otherwise.
            fun onCardTap(item: AfterSaleListItem) {
                trackMallEvent("refund", "card_click", _uO("type" to item.afterSaleType, "id" to if (item.afterSaleType == "exchange") item.exchangeId else item.refundOrderId));
                // Exchange cards only show a toast; no navigation happens for them.
                if (item.afterSaleType == "exchange") {
                    showToast(ShowToastOptions(title = "换货详情 Phase 2", icon = "none"));
                    return;
                }
                // A refund card without refundOrderId stops here after tracking, so nothing opens.
                val orderId = item.refundOrderId ?: return;
                navigateToRefundDetail(orderId);
            }
            // Initialises the SDK and logs the page exposure before the first fetch. The fetch
            // then loads page 1 of the default 全部 filter.
            onMounted(fun(){
                ensureDevSdkInit();
                trackMallEvent("page", "expose", _uO(
                    "page" to "mall/refund-list"
                ));
                fetchAfterSales(1, false);
            }
            );
            // Reach-bottom is also hooked here, apart from the constructor's scroller hook; this
            // one drives pagination through onLoadMore's guard.
            onReachBottom(fun(){
                onLoadMore();
            }
            );
            // Filter tab changes are cast to FilterTabChangePayload before onStatusChange, so the
            // tab component must send that type.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass);
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass);
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass);
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "refund-list-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(_cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "退款/售后", "showBack" to true)), _cV(unref(GenComponentsMallMallFilterTabsClass), _uM("items" to filterItems.value, "selected" to selectedStatus.value, "onChange" to fun(payload: Any?){
                        onStatusChange(payload as FilterTabChangePayload);
                    }
                    ), null, 8, _uA(
                        "items",
                        "selected",
                        "onChange"
                    )), if (isTrue(loading.value && numberEquals(page.value, 1))) {
                        // The spinner needs both loading and page 1. Load-more never sets loading,
                        // so existing cards stay visible while the footer shows progress.
                        _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(_cV(_component_cl_loading)));
                    } else if (isTrue(!loading.value && numberEquals(refunds.value.length, 0))) {
                        // The empty state shows only after a load has finished and returned no
                        // records. While loading with an empty list, the spinner branch wins.
                        _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "暂无售后记录", "subtitle" to "您还没有申请售后记录哦～"));
                    } else {
                        _cE("view", _uM("key" to 2, "class" to "refund-list__content"), _uA(_cE(Fragment, null, RenderHelpers.renderList(refunds.value, fun(item, index, __index, _cached): VNode {
                            // cardKey keys each card, so re-renders after appending reuse existing
                            // card nodes only if cardKey is unique per record.
                            return _cE("view", _uM("key" to item.cardKey, "class" to "refund-list__card", "onClick" to fun(){
                                onCardTap(item);
                            }
                            ), _uA(_cE("view", _uM("class" to "refund-list__card-header"), _uA(_cV(unref(GenComponentsMallMallShopRowClass), _uM("merName" to displayMerName(item), "merAvatar" to item.merAvatar, "statusText" to displayStatusText(item), "statusStyle" to displayStatusStyle(item), "showArrow" to true), null, 8, _uA(
                                "merName",
                                "merAvatar",
                                "statusText",
                                "statusStyle"
                            )))), _cE("view", _uM("class" to "refund-list__product"), _uA(_cV(_component_cl_image, _uM("src" to displayProductImage(item), "mode" to "aspectFill", "width" to 44, "height" to 44, "pt" to _uO("className" to "refund-list__product-image")), null, 8, _uA(
                                "src"
                            )), _cE("view", _uM("class" to "refund-list__product-body"), _uA(_cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 16, "pt" to _uO("className" to "text-mall-title mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(_tD(item.productName));
                            }
                            ), "_" to 2), 1024), if (isTrue(showRefundMessage(item))) {
                                // Secondary line priority is refund reason first, then exchange
                                // quantity, and otherwise the after-sale type text. Each record
                                // therefore shows exactly one of the three.
                                _cV(_component_cl_text, _uM("key" to 0, "size" to 14, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        " 退款原因：" + _tD(item.refundMessage)
                                    );
                                }
                                ), "_" to 2), 1024);
                            } else if (isTrue(showExchangeNum(item))) {
                                _cV(_component_cl_text, _uM("key" to 1, "size" to 14, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        " 换货数量：×" + _tD(item.num)
                                    );
                                }
                                ), "_" to 2), 1024);
                            } else {
                                _cV(_component_cl_text, _uM("key" to 2, "size" to 14, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        " 售后类型：" + _tD(displayAfterSaleTypeText(item))
                                    );
                                }
                                ), "_" to 2), 1024);
                            }
                            )))), if (isTrue(showRefundAmount(item))) {
                                // The amount row appears only for refund records with a non-empty
                                // refundPrice, shown prefixed with ¥.
                                _cE("view", _uM("key" to 0, "class" to "refund-list__amount-row"), _uA(_cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA("退款金额");
                                }
                                ), "_" to 1)), _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "¥" + _tD(item.refundPrice)
                                    );
                                }
                                ), "_" to 2), 1024)));
                            } else {
                                // Placeholder comment node kept when the amount row is absent, so
                                // the v-if branch still has a node.
                                _cC("v-if", true);
                            }
                            ), 8, _uA(
                                "onClick"
                            ));
                        }
                        ), 128), _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to refunds.value.length), null, 8, _uA(
                            "loadingMore",
                            "hasMore",
                            "listLength"
                        ))));
                    }
                    );
                }
                ), "_" to 1));
            }
            ;
        }
        ;
        /**
         * Normalised from styles0 on first access and then reused for every instance of this page.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { 
            _nCS(_uA(
                styles0
            ));
         }
        ;
        /**
         * Getter builds a new map on each read; styles reads it only once through its lazy
         * initialiser.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Class names here match the className values passed in the render function, such
                // as refund-list__card and refund-list__product-image.
                return _uM("refund-list-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "refund-list__content" to _pS(_uM("paddingBottom" to "24rpx")), "refund-list__card" to _pS(_uM("marginBottom" to "16rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)")), "refund-list__card-header" to _pS(_uM("marginBottom" to "16rpx")), "refund-list__product" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "refund-list__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)", "flexShrink" to 0)), "refund-list__product-body" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0, "marginLeft" to "16rpx")), "refund-list__amount-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "flex-end", "marginBottom" to "8rpx")));
            }
        /**
         * The page takes no props, injections or emitted events, and registers no local
         * components; all child components are resolved by name or class at render time.
         */
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = utsMapOf();
        var emits: Map<String, Any?> = utsMapOf();
        var props = _nP(utsMapOf());
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf();
        var components: Map<String, CreateVueComponent> = utsMapOf();
    }
}
