/*
 * Shows a page where the user picks a refund type for one order. It reads the optional orderId
 * prop, loads that order's detail and lists its product lines. It then offers one or two refund
 * options, and each hands off to the refund application flow with type 1 or 2. The constructor
 * connects page lifecycle events to the shared scroller, title refresh and global page events. The
 * companion's setup holds the reactive state (loading, products, orderStatus) that its render
 * function reads; control runs from the mounted check to fetchOrderDetail, which fills that state
 * and triggers a re-render, and a tap then calls onSelectType to navigate.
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
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.parseInt
import io.dcloud.uts.toString
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * The constructor only registers lifecycle callbacks; state, rendering and navigation live in the
 * closure built by the companion's setup.
 */
class GenPagesSdkMallRefundType : Page {
    /**
     * Every hook is registered with __ins, so each callback is bound to this page instance only.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        onPageScroll(fun(options: OnPageScrollOptions){
            // Forwards the current scroll offset so scroller listeners follow this page's
            // scrollTop.
            scroller.emit(options.scrollTop)
        }, __ins)
        onReachBottom(fun(){
            // Reaching the bottom is passed on without data; nothing on this page loads more items
            // in response.
            scroller.emitReachBottom()
        }, __ins)
        onPageShow(fun(){
            // The title is recomputed on every show, not only on load, so it is refreshed each
            // time the page becomes visible again.
            updateTitle()
            // Global event with a null payload; listeners learn that a page was shown but get no
            // page data.
            uni__emit("page.onShow", null)
        }, __ins)
        onLoad(fun(options: OnLoadOptions){
            // The locale watch is created inside onLoad, so title updates on locale change start
            // only once the page has loaded.
            watch(locale, fun(){
                updateTitle()
            })
            // Emitted after the watch is in place.
            uni__emit("page.onLoad", null)
        }, __ins)
        onPageHide(fun(){
            // Counterpart of page.onShow, also with a null payload.
            uni__emit("page.onHide", null)
        }, __ins)
    }
    /**
     * Comes from props; the props table marks it as not required, so it can be null, and onMounted
     * treats null and empty the same way.
     */
    open var orderId: String? by `$props`

    companion object {
        /**
         * Runs once per page instance, keeps loading, products and orderStatus in its closure and
         * returns the render function; because that function reads the refs, any change to them
         * re-renders the page.
         */
        var setup = fun(__props: GenPagesSdkMallRefundType): Any {
            @Suppress("UNUSED_VARIABLE")
            var __ins = getCurrentInstance()!!
            @Suppress("UNUSED_VARIABLE")
            var __ctx = __ins.proxy as GenPagesSdkMallRefundType

            @Suppress("UNUSED_VARIABLE")
            var _cache = __ins.renderCache
            // Starts true so the spinner shows from the first render until onMounted either
            // fetches or rejects a missing id.
            val loading = ref<Boolean>(true)
            // Stays empty until a detail arrives; while it is empty and loading is false, only the
            // navbar is shown.
            val products = ref<UTSArray<OrderProductLine>>(utsArrayOf())
            // Stays 0 until an order loads; the return-goods option appears only when this is
            // above 0, so a failed or missing load never offers option 2.
            val orderStatus = ref<Number>(0)
            fun productLineImageSrc(item: OrderProductLine): String {
                // Passes both image fields to productLineImage to get the thumbnail src for one
                // row.
                return productLineImage(item.image, item.productImage)
            }
            fun orderProductLineKey(item: OrderProductLine): String {
                // Built from orderProductId and productId; it keys each row of the keyed list so
                // rows keep their identity when products changes.
                return productLineKey(item.orderProductId, item.productId)
            }
            fun fetchOrderDetail(oid: String): UTSPromise<Unit> {
                // Wraps the suspend block in a UTSPromise; onMounted starts it without awaiting,
                // and the refs update when it settles.
                return wrapUTSPromise(suspend w@{
                    // Set true again so a repeat call shows the spinner while the request runs.
                    loading.value = true
                    val detail = await(getOrderDetail(oid))
                    // A null detail ends loading but leaves products and orderStatus as they were
                    // (empty and 0 on the first load), which selects the empty branch.
                    if (detail == null) {
                        loading.value = false
                        return@w
                    }
                    // The status is written out as a base-10 string and parsed back into a Number;
                    // e.g. status 3 gives "3" and then 3.
                    orderStatus.value = parseInt("" + detail.status.toString(10))
                    // A null orderProduct becomes an empty array, so products is never null; an
                    // order with no lines also falls into the empty branch.
                    products.value = mapOrderProductLines(detail.orderProduct ?: utsArrayOf())
                    // Cleared only after both assignments, so the content branch first renders
                    // with the new status and products.
                    loading.value = false
                })
            }
            // selectType is 1 for refund without returning goods and 2 for return and refund; it
            // is passed with the order id to navigateToRefundApply.
            fun onSelectType(selectType: Number) {
                val oid = __props.orderId
                // Taps come only from the content branch, which needs a loaded order, but the prop
                // is nullable, so the id is checked again and a null id does nothing.
                if (oid != null) {
                    navigateToRefundApply(oid, selectType)
                }
            }
            onMounted(fun(){
                // Runs before the id check and before any request, so the fetch always follows it.
                ensureDevSdkInit()
                val oid = __props.orderId
                // Null and empty string both count as missing; either one stops the spinner and
                // shows a toast instead of fetching, e.g. orderId "" never reaches getOrderDetail.
                if (oid == null || oid.length == 0) {
                    loading.value = false
                    // Icon "none" shows the message as text only.
                    uni_showToast(ShowToastOptions(title = "参数错误", icon = "none"))
                    return
                }
                // The promise is not awaited; the page re-renders when loading and products
                // change.
                fetchOrderDetail(oid)
            })
            // Render function, run again whenever a ref it reads changes; each run looks up the
            // cl- components by tag name, with their classes passed alongside.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_list_item = resolveEasyComponent("cl-list-item", GenUniModulesCoolUiComponentsClListItemClListItemClass)
                val _component_cl_list = resolveEasyComponent("cl-list", GenUniModulesCoolUiComponentsClListClListClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // All content goes into cl-page's default slot; the root gets the refund-type-page
                // class, which sets the grey background from styles0.
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "refund-type-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    // The navbar always comes first; the second entry is one of three branches:
                    // spinner, content, or an empty placeholder.
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "选择退款类型", "showBack" to true)),
                        if (isTrue(loading.value)) {
                            // Keys 0 and 1 set the loading and content branches apart, so
                            // switching between them replaces the node instead of patching it.
                            _cE("view", _uM("key" to 0, "class" to "refund-type__loading"), _uA(
                                _cV(_component_cl_loading)
                            ))
                        } else if (isTrue(!loading.value && (products.value.length > 0))) {
                            // Content needs loading false and at least one product line; e.g. a
                            // loaded order with zero lines shows only the navbar.
                            _cE("view", _uM("key" to 1, "class" to "refund-type__content"), _uA(
                                _cE("view", _uM("class" to "refund-type__card"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // Fixed heading text, so its slot is marked stable with
                                        // "_" to 1.
                                        return _uA(
                                            "退款商品"
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cE(Fragment, null, RenderHelpers.renderList(products.value, fun(item, __key, __index, _cached): Any {
                                        // One row per product line, keyed by orderProductLineKey;
                                        // flag 128 on the surrounding Fragment marks the list as
                                        // keyed, and the image's flag 8 with ["src"] marks src as
                                        // its only dynamic prop.
                                        return _cE("view", _uM("key" to orderProductLineKey(item), "class" to "refund-type__product-item"), _uA(
                                            _cV(_component_cl_image, _uM("src" to productLineImageSrc(item), "mode" to "aspectFill", "width" to 60, "height" to 60, "pt" to _uO("className" to "refund-type__product-image")), null, 8, _uA(
                                                "src"
                                            )),
                                            _cE("view", _uM("class" to "refund-type__product-info"), _uA(
                                                _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 14, "pt" to _uO("className" to "text-mall-title mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    // Slots that read item use "_" to 2 and flag 1024
                                                    // because their content depends on the row, unlike
                                                    // the fixed headings marked "_" to 1.
                                                    return _uA(
                                                        _tD(item.productName)
                                                    )
                                                }
                                                ), "_" to 2), 1024),
                                                _cE("view", _uM("class" to "refund-type__product-sub"), _uA(
                                                    _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        // The quantity follows a fixed label and ×, e.g.
                                                        // productNum 2 ends in ×2.
                                                        return _uA(
                                                            "数量：×" + _tD(item.productNum)
                                                        )
                                                    }
                                                    ), "_" to 2), 1024),
                                                    _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                        // The price is shown as-is after ¥ through _tD, with
                                                        // no formatting or rounding here, e.g. 9.9 shows as
                                                        // ¥9.9.
                                                        return _uA(
                                                            "¥" + _tD(item.productPrice)
                                                        )
                                                    }
                                                    ), "_" to 2), 1024)
                                                ))
                                            ))
                                        ))
                                    }
                                    ), 128 /* KEYED_FRAGMENT */)
                                )),
                                _cE("view", _uM("class" to "refund-type__options"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // Heading of the second card, above the option list.
                                        return _uA(
                                            "请选择您的退款需求"
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cV(_component_cl_list, _uM("border" to ""), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // The list holds one or two items; each has flag 8 with
                                        // ["onClick"] because its handler is a new closure on
                                        // every render.
                                        return _uA(
                                            _cV(_component_cl_list_item, _uM("arrow" to "", "hoverable" to "", "onClick" to fun(){
                                                    // Option 1 is always offered once the content branch
                                                    // shows.
                                                    onSelectType(1)
                                                }
                                            ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _cE("view", _uM("class" to "refund-type__option-row"), _uA(
                                                        _cE("view", _uM("class" to "refund-type__option-icon refund-type__option-icon--purple"), _uA(
                                                            _cV(_component_cl_text, _uM("size" to 18), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "↺"
                                                                )
                                                            }
                                                            ), "_" to 1))
                                                        )),
                                                        _cE("view", _uM("class" to "refund-type__option-content"), _uA(
                                                            _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "我要退款（无需退货）"
                                                                )
                                                            }
                                                            ), "_" to 1)),
                                                            _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "没收到货，或卖家协商同意不用退货直接退钱"
                                                                )
                                                            }
                                                            ), "_" to 1))
                                                        ))
                                                    ))
                                                )
                                            }
                                            ), "_" to 1), 8, _uA(
                                                "onClick"
                                            )),
                                            if (orderStatus.value > 0) {
                                                // Option 2 appears only when orderStatus is above 0,
                                                // with key 0 to track it; e.g. status 0 shows one
                                                // option, status 2 shows both.
                                                _cV(_component_cl_list_item, _uM("key" to 0, "arrow" to "", "hoverable" to "", "onClick" to fun(){
                                                        // Opens the refund application with type 2, return
                                                        // and refund.
                                                        onSelectType(2)
                                                    }
                                                ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        _cE("view", _uM("class" to "refund-type__option-row"), _uA(
                                                            _cE("view", _uM("class" to "refund-type__option-icon refund-type__option-icon--blue"), _uA(
                                                                _cV(_component_cl_text, _uM("size" to 18), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(
                                                                        "⇄"
                                                                    )
                                                                }
                                                                ), "_" to 1))
                                                            )),
                                                            _cE("view", _uM("class" to "refund-type__option-content"), _uA(
                                                                _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-title font-bold mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(
                                                                        "我要退货退款"
                                                                    )
                                                                }
                                                                ), "_" to 1)),
                                                                _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                    return _uA(
                                                                        "已收到货，需把货退还商家，确认收货后退钱"
                                                                    )
                                                                }
                                                                ), "_" to 1))
                                                            ))
                                                        ))
                                                    )
                                                }
                                                ), "_" to 1), 8, _uA(
                                                    "onClick"
                                                ))
                                            } else {
                                                // A placeholder comment node takes the hidden
                                                // option's slot, so the children array keeps the
                                                // same positions.
                                                _cC("v-if", true)
                                            }
                                        )
                                    }
                                    ), "_" to 1))
                                ))
                            ))
                        } else {
                            // Same placeholder for the outer branch, used after a failed load or
                            // when an order has no product lines.
                            _cC("v-if", true)
                        }
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Lazy, so styles0 is normalized once on first access and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * The getter builds a new map on every call; read through styles, it is built only once.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Class rules used by the template: option-icon is 72rpx square with a 36rpx
                // radius, making each icon a circle, and product-info and option-content use flex
                // basis 0% with grow 1 to take the rest of their row.
                return _uM("refund-type-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "refund-type__loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "refund-type__content" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to "16rpx", "paddingBottom" to "16rpx", "paddingLeft" to "16rpx")), "refund-type__card" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "marginBottom" to "16rpx")), "refund-type__options" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "marginBottom" to "16rpx")), "refund-type__product-item" to _pS(_uM("flexDirection" to "row", "marginBottom" to "16rpx")), "refund-type__product-image" to _pS(_uM("borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundColor" to "rgba(216,216,216,1)", "flexShrink" to 0)), "refund-type__product-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "16rpx")), "refund-type__product-sub" to _pS(_uM("flexDirection" to "row", "justifyContent" to "space-between")), "refund-type__option-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "width" to "100%")), "refund-type__option-icon" to _pS(_uM("width" to "72rpx", "height" to "72rpx", "borderTopLeftRadius" to "36rpx", "borderTopRightRadius" to "36rpx", "borderBottomRightRadius" to "36rpx", "borderBottomLeftRadius" to "36rpx", "alignItems" to "center", "justifyContent" to "center", "marginRight" to "16rpx", "flexShrink" to 0)), "refund-type__option-icon--purple" to _pS(_uM("backgroundColor" to "rgba(243,232,255,1)")), "refund-type__option-icon--blue" to _pS(_uM("backgroundColor" to "rgba(232,244,255,1)")), "refund-type__option-content" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0)))
            }
        /**
         * True lets attributes that are not props fall through to the root element.
         */
        var inheritAttrs = true
        /**
         * Nothing is injected into this page.
         */
        var inject: Map<String, Map<String, Any>> = _uM()
        /**
         * The page declares no events of its own.
         */
        var emits: Map<String, Any> = _uM()
        /**
         * orderId is the only prop, typed String and not required, which is why the field above is
         * nullable.
         */
        var props = _nP(_uM("orderId" to _uM("type" to "String", "required" to false)))
        /**
         * No prop needs casting.
         */
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
        /**
         * Left empty because the child components are looked up by name in the render function.
         */
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
