/*
 * Shows the user's mall orders filtered by a status tab, with paging, per-status count badges and
 * actions on each order. The setup function keeps all state in refs. fetchOrders loads a page of
 * 20 and either replaces or appends rows, and a sequence counter drops replies that a newer fresh
 * load has overtaken. Mounting, showing the page, changing tabs and every successful order action
 * reload page 1, while reaching the bottom moves to the next page through onLoadMore. Payment
 * either goes straight through or opens a sheet whose state is filled before it is shown.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni_emit
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.Page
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
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withScopedSlotCtx
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page hosting the order list; the constructor wires page-level events, and the companion holds
 * the setup function, styles and prop declarations.
 */
open class GenPagesSdkMallOrderList : Page {
	constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
		// Scroll offsets and bottom reach are forwarded to scroller, while show, load and hide are
		// sent through uni $emit as page events.
		onPageScroll(fun(options: OnPageScrollOptions) {
			scroller.emit(options.scrollTop)
		}, __ins)
		onReachBottom(fun() {
			scroller.emitReachBottom()
		}, __ins)
		onPageShow(fun() {
			updateTitle()
			uni_emit("page.onShow", null)
		}, __ins)
		// The locale watcher is attached on load, so the title is also redone whenever the locale
		// changes, not only when the page is shown.
		onLoad(fun(options: OnLoadOptions) {
			watch(locale, fun() {
				updateTitle()
			})
			uni_emit("page.onLoad", null)
		}, __ins)
		onPageHide(fun() {
			uni_emit("page.onHide", null)
		}, __ins)
	}
	/**
	 * Starting status tab supplied by the caller; it is read once in handleMounted, so changing it
	 * later does not switch tabs.
	 */
	open var status: String by `$props`
	companion object {
		var setup: (__props: GenPagesSdkMallOrderList) -> Any? = fun(__props: GenPagesSdkMallOrderList): Any? {
			val __ins = getCurrentInstance()!!
			val _ctx = __ins.proxy as GenPagesSdkMallOrderList
			val _cache = __ins.renderCache
			val ui = useUi()
			// Rows on screen, already mapped to OrderListItem; a fresh load replaces them and a
			// load-more extends them.
			val orders = ref(UTSArray<OrderListItem>())
			val loading = ref(true)
			val loadingMore = ref(false)
			val hasMore = ref(true)
			// Last page requested; fresh loads reset it to 1 and onLoadMore moves it forward, and
			// the full-page spinner shows only while it is 1.
			val pageNum = ref<Number>(1)
			// Bumped by each fresh load; the reply to an older load is dropped.
			var fetchSeq = 0
			// Current filter value, matched against tab keys; the same string is the fallback
			// handed to strOr when the status prop is missing.
			val selectedStatus = ref("全部")
			// Starts as the default tabs and is replaced by fetchStatusCounts once counts arrive,
			// which also recomputes tabs.
			val statusTabs = ref(DEFAULT_ORDER_STATUS_TABS)
			val mallPriceColor = getColor("mall-price")
			val mallBodyColor = getColor("mall-body")
			// Builds one tab item per status tab, passing each tab's label and key in that order.
			val tabs = computed<UTSArray<ClTabsItem>>(fun(): UTSArray<ClTabsItem> {
				val array = UTSArray<ClTabsItem>()
				var i: Number = 0
				while(i < statusTabs.value.length){
					val tab = statusTabs.value[i]
					array.push(ClTabsItem(tab.label, tab.key, false, ""))
					i++
				}
				return array
			}
			)
			// Each holds the orderId whose cancel, receipt or delete request is running, or null;
			// the card whose id matches is flagged busy.
			val cancellingOrderId = ref<Any?>(null as Any?)
			val confirmingOrderId = ref<Any?>(null as Any?)
			val deletingOrderId = ref<Any?>(null as Any?)
			// Payment sheet state, filled by onPayOrder before the sheet opens and read back by
			// onPaySheetConfirm.
			val showPaySheet = ref(false)
			val paySheetOrder = ref<OrderListItem?>(null)
			val paySheetPayTypes = ref(UTSArray<PayTypeItem>())
			val selectedPayType = ref(PAY_WEIXIN)
			val paySheetSummary = ref(PaySheetSummaryType("", "", "0.00", ""))
			val paySheetSubmitting = ref(false)
			// Looks up the status tab whose key matches the given value; falls back to a zero-count tab
			val getTabCount = fun(value: Any): OrderStatusTab {
				// The value becomes a string key, so numeric and string tab values compare alike;
				// an unmatched key yields a tab with count 0, so no badge shows.
				val key = "" + value.toString(10)
				var i: Number = 0
				while(i < statusTabs.value.length){
					if (statusTabs.value[i].key == key) {
						return statusTabs.value[i]
					}
					i++
				}
				return OrderStatusTab(key, "", 0)
			}
			// Caps the badge text: a count of 100 gives "99+", while 99 gives "99".
			val formatTabCount = fun(count: Number): String {
				if (count > 99) {
					return "99+"
				}
				return "" + count.toString(10)
			}
			// onConfirm runs only for the "confirm" action; any other action closes the dialog
			// with no effect.
			val confirmDialog = fun(title: String, message: String, confirmText: String, onConfirm: () -> Unit): Unit {
				ui.showConfirm(ClConfirmOptions(title, message, fun(action: String) {
					if (action == "confirm") {
						onConfirm()
					}
				}, null, confirmText))
			}
			// A null reply leaves the tabs unchanged; otherwise counts are merged into the default
			// tabs rather than the current ones.
			val fetchStatusCounts = fun(): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					val counts = await(getOrderStatusCount()) ?: return@w
					statusTabs.value = mergeOrderStatusTabCounts(DEFAULT_ORDER_STATUS_TABS, counts)
				}
				)
			}
			val onGoShopping = fun(){
				redirectToMallHome()
			}
			val onOrderTap = fun(orderId: Any?){
				navigateToOrderDetail(orderId)
			}
			val fetchOrders = fun(targetPage: Number, isLoadMore: Boolean): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					// A load-more keeps the rows and the sequence number. A fresh load bumps
					// fetchSeq, clears the rows and resets hasMore, so the spinner rather than the
					// empty state shows.
					if (isLoadMore) {
						loadingMore.value = true
					} else {
						fetchSeq += 1
						loadingMore.value = false
						loading.value = true
						orders.value = UTSArray()
						hasMore.value = true
					}
					val filter = getOrderListFilter(selectedStatus.value)
					// seq is read after any bump, so a load-more captures the current load's
					// number and is dropped too if a fresh load starts before its reply arrives.
					val seq = fetchSeq
					val reply = await(getOrderList(OrderListParams(filter.status, filter.paid, targetPage, 20)))
					// A reply that a newer tab or refresh has overtaken is dropped.
					if (seq != fetchSeq) {
						return@w
					}
					// A null reply ends paging: hasMore is cleared and both loading flags drop,
					// while the rows stay as they were (empty after a fresh load, so the empty
					// state shows).
					val result = reply ?: run {
						hasMore.value = false
						loading.value = false
						loadingMore.value = false
						return@w
					}
					val mapped = result.list.map({ order ->
						mapOrderToListItem(order)
					}
					)
					if (isLoadMore) {
						orders.value = appendArrays(orders.value, mapped)
					} else {
						orders.value = mapped
					}
					// Compares the rows held against the server total: with 20 per page and a
					// total of 45, pages 1 and 2 leave 20 and 40 rows (more), and page 3 leaves 45
					// (none).
					hasMore.value = orders.value.length < result.total
					loading.value = false
					loadingMore.value = false
				}
				)
			}
			// Resets to page 1, then starts the order load and the count load without awaiting
			// either, so both run side by side.
			val refreshList = fun() {
				pageNum.value = 1
				fetchOrders(1, false)
				fetchStatusCounts()
			}
			// The refund value leaves the page instead of filtering and leaves selectedStatus
			// alone; picking the tab already selected does nothing.
			val onStatusTabChange = fun(value: Any){
				val nextStatus = "" + value.toString(10)
				if (nextStatus == "退款/售后") {
					trackMallEvent("refund", "entry_click", _uO())
					navigateToRefundList()
					return
				}
				if (nextStatus != selectedStatus.value) {
					trackMallEvent("order", "filter_select", _uO("status" to nextStatus))
					selectedStatus.value = nextStatus
					pageNum.value = 1
					fetchOrders(1, false)
				}
			}
			val onLoadMore = fun() {
				// Only one load-more runs at a time, none runs while a fresh load is in flight, and
				// none runs after the last page. pageNum moves forward before the request, so the
				// page number sent is the new one.
				if (loading.value || loadingMore.value || !hasMore.value) {
					return
				}
				pageNum.value = pageNum.value + 1
				fetchOrders(pageNum.value, true)
			}
			// Cancels by groupOrderId when the order has one, else by orderId, but marks the
			// tapped card busy by its orderId. Success reloads page 1 and the counts; failure only
			// shows a toast.
			val submitCancelOrder = fun(order: OrderListItem): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					cancellingOrderId.value = order.orderId
					val ok = await(cancelOrder(order.groupOrderId ?: order.orderId))
					cancellingOrderId.value = null
					if (ok) {
						showToast(ShowToastOptions(title = "订单已取消", icon = "success"))
						refreshList()
					} else {
						showToast(ShowToastOptions(title = "取消失败", icon = "none"))
					}
				}
				)
			}
			// The tap is logged before the dialog, so it is recorded even if the user backs out.
			val onCancelOrder = fun(order: OrderListItem){
				trackMallEvent("order", "btn_click", _uO("orderId" to order.orderId, "btn" to "cancel"))
				confirmDialog("确认取消订单？", "取消后订单将无法恢复", "确认取消", fun(){
					submitCancelOrder(order)
				}
				)
			}
			// Same flow as cancelling, but by orderId only, and only a successful reply shows a
			// toast and reloads.
			val submitConfirmReceipt = fun(order: OrderListItem): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					confirmingOrderId.value = order.orderId
					val ok = await(takeOrder(order.orderId))
					confirmingOrderId.value = null
					if (ok) {
						showToast(ShowToastOptions(title = "确认收货成功", icon = "success"))
						refreshList()
					}
				}
				)
			}
			val onConfirmReceipt = fun(order: OrderListItem){
				confirmDialog("确认收到货了吗", "为保证你的售后权益，请收到商品确认无误后再确认收货", "确认", fun(){
					submitConfirmReceipt(order)
				}
				)
			}
			// Same flow as confirming receipt: the busy id is set for the request, cleared
			// afterwards, and success reloads the list.
			val submitDeleteOrder = fun(order: OrderListItem): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					deletingOrderId.value = order.orderId
					val ok = await(deleteOrder(order.orderId))
					deletingOrderId.value = null
					if (ok) {
						showToast(ShowToastOptions(title = "删除成功", icon = "success"))
						refreshList()
					}
				}
				)
			}
			val onDeleteOrder = fun(order: OrderListItem){
				confirmDialog("确认删除订单？", "删除后订单记录将被移除", "确认删除", fun(){
					submitDeleteOrder(order)
				}
				)
			}
			// Pays with the given type, which may be null; success shows a toast and reloads,
			// failure shows a toast. The sheet awaits it, while the direct path does not.
			val doPay = fun(order: OrderListItem, payType: String?): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					val ok = await(executeOrderPay(ExecuteOrderPayOptions(toOrderInputFromListItem(order), order.orderId, payType)))
					if (ok) {
						showToast(ShowToastOptions(title = "支付成功", icon = "success"))
						refreshList()
					} else {
						showToast(ShowToastOptions(title = "支付失败", icon = "none"))
					}
				}
				)
			}
			// When shouldDirectWechatPay accepts the user's methods, the order is paid with
			// PAY_WEIXIN at once and the sheet never opens. Otherwise every sheet field is set
			// before show, so the sheet opens with this order's methods, default choice and
			// summary.
			val onPayOrder = fun(order: OrderListItem){
				trackMallEvent("order", "btn_click", _uO("orderId" to order.orderId, "btn" to "pay"))
				val payTypes = loadUserPayMethods(order.payPrice)
				if (shouldDirectWechatPay(payTypes)) {
					doPay(order, PAY_WEIXIN)
					return
				}
				paySheetOrder.value = order
				paySheetPayTypes.value = payTypes
				selectedPayType.value = resolveSelectedPayType(payTypes)
				paySheetSummary.value = buildPaySheetSummary(toOrderInputFromListItem(order))
				showPaySheet.value = true
			}
			// Also clears the submitting flag, so the next opening of the sheet does not start
			// busy.
			val onClosePaySheet = fun(){
				showPaySheet.value = false
				paySheetSubmitting.value = false
			}
			val onPayTypeChange = fun(payload: PayTypePayload){
				selectedPayType.value = payload.type
			}
			// Pays with the type in the payload, not selectedPayType, and does nothing without a
			// stashed order. The sheet stays open and submitting until doPay settles, then closes
			// whether payment succeeded or failed.
			val onPaySheetConfirm = fun(payload: PayTypePayload): UTSPromise<Unit> {
				return wrapUTSPromise(suspend w@{
					val order = paySheetOrder.value ?: return@w
					paySheetSubmitting.value = true
					await(doPay(order, payload.type))
					paySheetSubmitting.value = false
					showPaySheet.value = false
				}
				)
			}
			val onApplyAfterSale = fun(){
				showToast(ShowToastOptions(title = "售后申请页 Phase 2", icon = "none"))
			}
			val onApplyRefund = fun(order: OrderListItem){
				navigateToRefundType(order.orderId)
			}
			val onApplyExchange = fun(){
				showToast(ShowToastOptions(title = "换货申请页 Phase 2", icon = "none"))
			}
			val onContactMerchant = fun(payload: ContactOrderPayload){
				showMerchantContactPhone(payload.phone)
			}
			// Only the first product is used: an order with no products, or whose first product
			// has no id, does nothing.
			val onBuyAgain = fun(order: OrderListItem){
				if (numberEquals(order.orderProduct.length, 0)) {
					return
				}
				val productId = order.orderProduct[0].productId
				if (productId != null) {
					navigateToProductDetail(productId)
				}
			}
			// Runs on mount. It sets up the SDK, takes the starting tab from the status prop, logs
			// the page exposure, then does the first load.
			val handleMounted = fun() {
				ensureDevSdkInit()
				selectedStatus.value = strOr(__props.status, "全部")
				trackMallEvent("page", "expose", _uO("page" to "mall/order-list"))
				refreshList()
			}
			// Reaching the bottom drives paging through onLoadMore, whose guards stop overlapping
			// or surplus requests.
			onReachBottom(fun() {
				onLoadMore()
			})
			// Reloads on each show unless a load is in flight, so returning from a detail or
			// refund page shows current data.
			onShow(fun() {
				if (!loading.value) {
					refreshList()
				}
			})
			onMounted(fun() {
				handleMounted()
			})
			return fun(): Any? {
				val _component_sticky = resolveEasyComponent("cl-sticky", GenUniModulesCoolUiComponentsClStickyClStickyClass)
				val _component_cl_tabs = resolveEasyComponent("cl-tabs", GenUniModulesCoolUiComponentsClTabsClTabsClass)
				val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
				val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
				// Layout: a sticky navbar and tab bar, then either the spinner, the empty state or
				// the list, then the payment sheet, which is always rendered and opened through
				// its show prop.
				return _cV(resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass), _uM("pt" to _uO("className" to "order-list-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
					return _uA(
						_cV(_component_sticky, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
							return _uA(
								_cE("view", _uM("class" to "order-list__sticky-wrap"), _uA(
									_cE("view", _uM("class" to "order-list__sticky-body"), _uA(
										_cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "我的订单", "showBack" to true))
									)),
									_cE("view", _uM("class" to "order-list__filter-tabs"), _uA(
										_cV(_component_cl_tabs, _uM("class" to "order-list__tabs", "modelValue" to selectedStatus.value, "list" to tabs.value, "height" to "96rpx", "gutter" to "20rpx", "show-line" to false, "color" to unref(mallPriceColor), "unColor" to unref(mallBodyColor), "pt" to _uO("className" to "order-list__tabs-inner", "item" to _uO("className" to "order-list__tabs-item")), "onChange" to fun(value: Any?){
											onStatusTabChange(value as Any)
										}), _uM("item" to withScopedSlotCtx(fun(slotProps: GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem): UTSArray<Any> {
											val item = slotProps.item
											val active = slotProps.active
											// Active tabs get the active background and
											// price-colored medium text; the others use the body
											// color.
											return _uA(
												_cE("view", _uM("class" to _nC(_uA("order-list__tab-inner", _uM("order-list__tab-inner--active" to active)))), _uA(
													_cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to if (active) {
														"text-mall-price font-medium"
													} else {
														"text-mall-body"
													})), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
														return _uA(
															_tD(item.label)
														)
													}
													), "_" to 2), 1032, _uA(
														"pt"
													)),
													if (getTabCount(item.value).count > 0) {
														_cE("view", _uM("key" to 0, "class" to "order-list__tab-badge"), _uA(
															_cV(_component_cl_text, _uM("size" to 10, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
																return _uA(
																	_tD(formatTabCount(getTabCount(item.value).count))
																)
															}
															), "_" to 2), 1024)
														))
													} else {
														_cC("v-if", true)
													}
												), 2)
											)
										}
										), "_" to 1), 8, _uA(
											"modelValue",
											"list",
											"color",
											"unColor",
											"onChange"
										))
									))
								))
							)
						}
						), "_" to 1)),
						if (isTrue(loading.value && numberEquals(pageNum.value, 1))) {
							_cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
								_cV(_component_cl_loading)
							))
						} else if (isTrue(!loading.value && numberEquals(orders.value.length, 0))) {
							_cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "暂无订单", "subtitle" to "快去逛逛商城吧~", "showButton" to true, "buttonText" to "去逛逛", "onButtonclick" to fun(){
								onGoShopping()
							}), null, 8, _uA(
								"onButtonclick"
							))
						} else {
							_cE("view", _uM("key" to 2, "class" to "order-list__content"), _uA(
								_cE(Fragment, null, RenderHelpers.renderList(orders.value, fun(item: OrderListItem, index: Number, __index: Number, _cached: Any?): Any {
									// Cards are keyed by orderId, and each busy flag is true only
									// for the card whose id equals the matching busy ref.
									return _cV(unref(GenComponentsMallMallOrderCardClass), _uM("key" to item.orderId, "order" to item, "cancelling" to numberEquals(cancellingOrderId.value, item.orderId), "confirming" to numberEquals(confirmingOrderId.value, item.orderId), "deleting" to numberEquals(deletingOrderId.value, item.orderId), "onClick" to fun(){
										onOrderTap(item.orderId)
									}, "onCancel" to fun(){
										onCancelOrder(item)
									}, "onPay" to fun(){
										onPayOrder(item)
									}, "onConfirm" to fun(){
										onConfirmReceipt(item)
									}, "onDelete" to fun(){
										onDeleteOrder(item)
									}, "onAftersale" to onApplyAfterSale, "onRefund" to fun(){
										onApplyRefund(item)
									}, "onExchange" to onApplyExchange, "onContact" to onContactMerchant, "onBuyagain" to fun(){
										onBuyAgain(item)
									}), null, 8, _uA(
										"order",
										"cancelling",
										"confirming",
										"deleting",
										"onClick",
										"onCancel",
										"onPay",
										"onConfirm",
										"onDelete",
										"onRefund",
										"onBuyagain"
									))
								}
								), 128),
								_cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to loadingMore.value, "hasMore" to hasMore.value, "listLength" to orders.value.length), null, 8, _uA(
									"loadingMore",
									"hasMore",
									"listLength"
								))
							))
						},
						_cV(unref(GenComponentsMallPaymentMethodSheetClass), _uM("show" to showPaySheet.value, "payTypes" to paySheetPayTypes.value, "selectedType" to selectedPayType.value, "summary" to paySheetSummary.value, "submitting" to paySheetSubmitting.value, "onClose" to onClosePaySheet, "onChange" to onPayTypeChange, "onConfirm" to onPaySheetConfirm), null, 8, _uA(
							"show",
							"payTypes",
							"selectedType",
							"summary",
							"submitting"
						))
					)
				}
				), "_" to 1))
			}
		}
		/**
		 * Built once on first use from styles0.
		 */
		val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
			_nCS(_uA(styles0))
		}
		val styles0: Map<String, Map<String, Map<String, Any>>>
			get() {
				return _uM(
					"order-list-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")),
					"order-list__sticky-wrap" to _pS(_uM("position" to "relative", "flexDirection" to "column", "width" to "100%")),
					"order-list__sticky-body" to _pS(_uM("position" to "relative", "zIndex" to 2, "flexDirection" to "column", "width" to "100%", "backgroundColor" to "rgba(24,24,27,1)")),
					"order-list__filter-tabs" to _pS(_uM("flexShrink" to 0, "width" to "100%")),
					"order-list__tabs" to _pS(_uM("borderBottomWidth" to 1, "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)", "backgroundColor" to "rgba(255,255,255,1)")),
					"order-list__tabs-inner" to _pS(_uM("paddingTop" to "0rpx", "paddingRight" to "24rpx", "paddingBottom" to "0rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)")),
					"order-list__tab-inner" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center", "position" to "relative", "flexShrink" to 0, "height" to "62rpx", "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to 0, "paddingLeft" to "24rpx", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "backgroundColor" to "rgba(242,243,245,1)", "overflow" to "visible")),
					"order-list__tab-inner--active" to _pS(_uM("backgroundColor" to "rgba(255,237,234,1)")),
					"order-list__tab-badge" to _pS(_uM("position" to "absolute", "top" to "-10rpx", "right" to "-10rpx", "minWidth" to "32rpx", "height" to "32rpx", "paddingTop" to 0, "paddingRight" to "8rpx", "paddingBottom" to 0, "paddingLeft" to "8rpx", "borderTopLeftRadius" to "999rpx", "borderTopRightRadius" to "999rpx", "borderBottomRightRadius" to "999rpx", "borderBottomLeftRadius" to "999rpx", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "rgba(255,0,0,1)")),
					"mall-u-loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)),
					"order-list__content" to _pS(_uM("paddingBottom" to "24rpx"))
				)
			}
		var inheritAttrs = true
		var inject: Map<String, Map<String, Any?>> = _uM()
		var emits: Map<String, Any?> = _uM()
		/**
		 * The only prop is status, an optional String; nothing needs casting, and no emits,
		 * injections or local components are declared.
		 */
		var props = _nP(_uM("status" to _uM("type" to "String", "required" to false)))
		var propsNeedCastKeys = UTSArray<String>()
		var components: Map<String, CreateVueComponent> = _uM()
	}
}
