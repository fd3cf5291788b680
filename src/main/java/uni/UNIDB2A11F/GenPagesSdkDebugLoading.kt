/*
 * Builds a debug page for trying several loading overlays side by side: the uni showLoading API,
 * the showLoading of the object returned by useUi(), a counted request loading through
 * showRequestLoading and hideRequestLoading, two toasts, and an in-page cl-loading mask driven by
 * the isHidden ref. The class constructor ties the page lifecycle hooks to scroller events, title
 * updates and page.* events. The companion's setup creates all state and handlers and returns the
 * render function. Each handler writes a timestamped line into logText, which the banner shows,
 * and the counted handlers refresh loadingCount from getLoadingCount(). Auto-hide uses one timer
 * shared by the uni and ui overlays and a separate timer for the in-page mask.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.getSystemInfoSync as uni_getSystemInfoSync
import io.dcloud.uniapp.extapi.hideLoading as uni_hideLoading
import io.dcloud.uniapp.extapi.showLoading as uni_showLoading
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.*

import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions

/**
 * Page class whose instance is the proxy that setup casts from __ins.proxy; its constructor only
 * registers lifecycle callbacks, while state and rendering come from the companion's setup.
 */
open class GenPagesSdkDebugLoading : io.dcloud.uniapp.framework.Page {
    /**
     * Each hook is registered with __ins, the instance passed to this constructor, so the
     * callbacks are tied to this page instance.
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?): super(__ins, __renderer) {
        // Passes every scroll event's scrollTop value on to scroller.emit unchanged.
        onPageScroll(fun(options: OnPageScrollOptions){
            scroller.emit(options.scrollTop)
        }, __ins)
        // Reaching the bottom is relayed to scroller with no arguments.
        onReachBottom(fun(){
            scroller.emitReachBottom()
        }, __ins)
        // The title is refreshed on every show, and updateTitle is called before the page.onShow
        // event is emitted.
        onPageShow(fun(){
            updateTitle()
            uni__emit("page.onShow", null)
        }, __ins)
        // The locale watch is set up inside onLoad, so the title follows locale changes made while
        // the page is loaded; the first title comes from the onPageShow callback.
        onLoad(fun(options: OnLoadOptions){
            watch(locale, fun(){
                updateTitle()
            })
            // All three page.* events carry null as payload, so listeners can tell them apart only
            // by event name.
            uni__emit("page.onLoad", null)
        }, __ins)
        onPageHide(fun(){
            uni__emit("page.onHide", null)
        }, __ins)
    }
    /**
     * Component options that the framework reads for this page: name, attribute inheritance,
     * injections, props, emits, styles, components and setup.
     */
    companion object {
        var name = "sdk-debug-loading"
        var inheritAttrs = true
        /**
         * inject, props, emits and components are all empty maps, and propsNeedCastKeys is an
         * empty array, so the page takes no props and declares no events of its own.
         */
        var inject: Map<String, Map<String, Any?>> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var emits: Map<String, Any?> = _uM()
        /**
         * styles is built on first access and reused after that, while the styles0 getter builds a
         * new map on every read; styles0 is passed to _nCS inside an array.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy { 
            _nCS(_uA(styles0))
         }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // The banner and section classes share one card look: 12 units of bottom margin,
                // corner radius and padding on a white background. The cl-button entry is keyed by
                // the .loading-debug__row selector, so its 12rpx right and bottom margins apply to
                // buttons inside a row, and the row's wrap setting lets buttons flow onto new
                // lines. The mask is fixed over the whole screen at zIndex 9999 with a 0.45-alpha
                // black backdrop, and it centres the darker 0.75-alpha box.
                return _uM("loading-debug__banner" to _pS(_uM("marginBottom" to 12, "borderTopLeftRadius" to 12, "borderTopRightRadius" to 12, "borderBottomRightRadius" to 12, "borderBottomLeftRadius" to 12, "backgroundColor" to "rgba(255,255,255,1)", "paddingTop" to 12, "paddingRight" to 12, "paddingBottom" to 12, "paddingLeft" to 12)), "loading-debug__section" to _pS(_uM("marginBottom" to 12, "borderTopLeftRadius" to 12, "borderTopRightRadius" to 12, "borderBottomRightRadius" to 12, "borderBottomLeftRadius" to 12, "backgroundColor" to "rgba(255,255,255,1)", "paddingTop" to 12, "paddingRight" to 12, "paddingBottom" to 12, "paddingLeft" to 12)), "loading-debug__row" to _pS(_uM("flexDirection" to "row", "flexWrap" to "wrap", "marginBottom" to "12rpx")), "cl-button" to _uM(".loading-debug__row " to _uM("marginRight" to "12rpx", "marginBottom" to "12rpx")), "loading-debug__mask" to _pS(_uM("position" to "fixed", "left" to 0, "top" to 0, "right" to 0, "bottom" to 0, "backgroundColor" to "rgba(0,0,0,0.45)", "alignItems" to "center", "justifyContent" to "center", "zIndex" to 9999)), "loading-debug__mask-box" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "40rpx", "paddingRight" to "48rpx", "paddingBottom" to "40rpx", "paddingLeft" to "48rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "backgroundColor" to "rgba(0,0,0,0.75)")))
            }
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Runs once per page instance. It creates the reactive state and the handler closures,
         * registers onMounted and returns the render function. The render function reads logText,
         * platformText, loadingCount and isHidden, so a change to any of them re-renders the page.
         */
        var setup = fun(__props: GenPagesSdkDebugLoading): Any {
            // The !! throws a NullPointerException if getCurrentInstance() returns null, so setup
            // must run while a component instance is current.
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy as GenPagesSdkDebugLoading
            val __renderCache = __ins.renderCache
            // The ui handlers, the combined show and the ui toast all call methods on this one
            // object from useUi().
            val ui = useUi()
            // logText holds only the latest log line, because each call to log replaces it.
            var logText = ref("就绪")
            // isHidden being true means the in-page mask is open; the render function adds the
            // mask view only while it is true.
            var isHidden = ref(false)
            // loadingCount is kept as a decimal string for display, and it changes only through
            // syncCount.
            var loadingCount = ref("0")
            // platformText stays empty until onMounted fills it in.
            var platformText = ref("")
            // shared by the uni and ui auto-hide; 0 means no pending timer
            var autoHideTimer: Number = 0
            // A separate timer for the in-page mask; here too 0 means none is pending, and the
            // mask handlers never touch autoHideTimer.
            var pageLoadingTimer: Number = 0
            // Copies getLoadingCount() into loadingCount. The handlers that change the counted
            // loading call it after their change, so the hint line shows the new value.
            val syncCount = fun(){
                loadingCount.value = getLoadingCount().toString(10)
            }
            // Prefixes the message with an unpadded H:M:S time, so 9:05:03 gives "9:5:3 message".
            // It shows the result in the banner and prints the message to the console with a
            // [loading-debug] tag.
            var log = fun(message: String){
                var now = Date()
                var ts = now.hours.toString(10) + ":" + now.minutes.toString(10) + ":" + now.seconds.toString(10)
                logText.value = ts + " " + message
                console.log("[loading-debug] " + message)
            }
            // Cancels a pending auto-hide and resets the id to 0; when no timer is pending it does
            // nothing.
            var clearAutoHideTimer = fun(){
                if (!numberEquals(autoHideTimer, 0)) {
                    clearTimeout(autoHideTimer)
                    autoHideTimer = 0
                }
            }
            // Replaces any pending auto-hide, so at most one is pending at a time. If uni show is
            // pressed and ui show follows within 2000ms, the uni timer is cleared and only the ui
            // hideNow runs, which leaves the uni loading up until hideLoading is pressed. When the
            // timer fires, it first resets autoHideTimer to 0, so a later clearAutoHideTimer does
            // not pass an already-fired id to clearTimeout. It then hides, logs and syncs the
            // count.
            var scheduleAutoHide = fun(label: String, duration: Number, hideNow: () -> Unit){
                clearAutoHideTimer()
                // The id returned by setTimeout is cast to Number so it can be compared with 0 and
                // later passed to clearTimeout.
                autoHideTimer = setTimeout(fun(){
                    autoHideTimer = 0
                    hideNow()
                    log(label + " 自动 hide")
                    syncCount()
                }, duration) as Number
            }
            // Shows the native loading with a mask and hides it 2000ms later, unless the shared
            // timer is cleared or replaced before then.
            var onUniShow = fun(){
                uni_showLoading(ShowLoadingOptions(title = "uni 加载中...", mask = true))
                log("uni.showLoading mask=true")
                scheduleAutoHide("uni", 2000, fun(){
                    uni_hideLoading(null)
                })
            }
            // Same flow as onUniShow but with mask=false, so touches can still reach the page
            // below while the loading shows.
            var onUniShowNoMask = fun(){
                uni_showLoading(ShowLoadingOptions(title = "uni 无蒙层", mask = false))
                log("uni.showLoading mask=false")
                scheduleAutoHide("uni", 2000, fun(){
                    uni_hideLoading(null)
                })
            }
            // The 500ms wait uses a setTimeout whose id is not kept. Pressing hideLoading during
            // the wait therefore finds no timer of its own to clear: the show still happens and
            // gets its own 2000ms auto-hide, so the loading closes about 2500ms after the first
            // press.
            var onUniShowDelay = fun(){
                log("将在 500ms 后 uni.showLoading")
                setTimeout(fun(){
                    uni_showLoading(ShowLoadingOptions(title = "延迟 uni...", mask = true))
                    log("延迟后 uni.showLoading")
                    scheduleAutoHide("uni-delay", 2000, fun(){
                        uni_hideLoading(null)
                    })
                }, 500)
            }
            // Clears the shared timer before hiding so that no auto-hide log or extra hide call
            // follows the manual hide. Because the timer is shared, this also cancels a pending ui
            // or combined auto-hide.
            var onUniHide = fun(){
                clearAutoHideTimer()
                uni_hideLoading(null)
                log("uni.hideLoading")
            }
            // Passes a title and true to ui.showLoading, then schedules ui.hideLoading through the
            // shared timer.
            var onUiShow = fun(){
                ui.showLoading("ui 加载中...", true)
                log("ui.showLoading mask=true")
                scheduleAutoHide("ui", 2000, fun(){
                    ui.hideLoading()
                })
            }
            // Calls ui.showLoading with no arguments, so that method's own default values are
            // used.
            var onUiShowDefault = fun(){
                ui.showLoading()
                log("ui.showLoading 默认文案")
                scheduleAutoHide("ui-default", 2000, fun(){
                    ui.hideLoading()
                })
            }
            // The same untracked 500ms wait as in onUniShowDelay, applied to the ui overlay.
            var onUiShowDelayUi = fun(){
                log("将在 500ms 后 ui.showLoading")
                setTimeout(fun(){
                    ui.showLoading("延迟 ui...", true)
                    log("延迟后 ui.showLoading")
                    scheduleAutoHide("ui-delay", 2000, fun(){
                        ui.hideLoading()
                    })
                }, 500)
            }
            // Clears the shared timer, which also drops a pending uni or combined auto-hide, then
            // hides the ui overlay.
            var onUiHide = fun(){
                clearAutoHideTimer()
                ui.hideLoading()
                log("ui.hideLoading")
            }
            // Each press calls showRequestLoading once. The count is read again after the call,
            // both for the ref and for the log line.
            var onQuavaliaShow = fun(){
                showRequestLoading("quavalia 请求中...")
                syncCount()
                log("showRequestLoading count=" + getLoadingCount().toString(10))
            }
            // One hideRequestLoading per press with no check of the count first, so what a press
            // does at count 0 is up to hideRequestLoading.
            var onQuavaliaHide = fun(){
                hideRequestLoading()
                syncCount()
                log("hideRequestLoading count=" + getLoadingCount().toString(10))
            }
            // Two shows back to back with no hide in between; the logged count is read once, after
            // both calls.
            var onQuavaliaShowTwice = fun(){
                showRequestLoading("quavalia #1")
                showRequestLoading("quavalia #2")
                syncCount()
                log("连 show 两次 count=" + getLoadingCount().toString(10))
            }
            // Calls hideRequestLoading while getLoadingCount() is above 0, up to 20 times. From a
            // count of 3 it runs three times and logs 3. If the count never drops, the loop stops
            // after 20 calls and logs 20.
            var onQuavaliaHideAll = fun(){
                // hide until the count reaches 0, at most 20 times
                var guard: Number = 0
                while(getLoadingCount() > 0 && guard < 20){
                    hideRequestLoading()
                    guard = guard + 1
                }
                syncCount()
                log("hide 到 0，实际 hide " + guard.toString(10) + " 次")
            }
            // Native toast with icon none, shown for 2000ms, next to the ui toast below for
            // comparison.
            var onUniToast = fun(){
                uni_showToast(ShowToastOptions(title = "uni toast", icon = "none", duration = 2000))
                log("uni.showToast")
            }
            // Builds ClToastOptions with content and the same 2000ms duration as the uni toast.
            var onUiToast = fun(){
                ui.showToast(ClToastOptions(content = "ui toast（依赖页面 UiInstance）", duration = 2000))
                log("ui.showToast")
            }
            // Opens the in-page mask for 2000ms. A second press before the timer fires clears the
            // old timer and starts a new full 2000ms, so the mask stays open until 2000ms after
            // the last press.
            var onPageLoadingShow = fun(){
                isHidden.value = true
                log("页面内 cl-loading 打开")
                if (!numberEquals(pageLoadingTimer, 0)) {
                    clearTimeout(pageLoadingTimer)
                }
                // The callback resets the id to 0 before closing the mask, so a later
                // onPageLoadingHide finds no pending timer.
                pageLoadingTimer = setTimeout(fun(){
                    pageLoadingTimer = 0
                    isHidden.value = false
                    log("页面内 cl-loading 自动关闭")
                }, 2000) as Number
            }
            // Cancels the mask timer if one is pending and closes the mask at once; when the mask
            // is already closed it only writes the log line again.
            var onPageLoadingHide = fun(){
                if (!numberEquals(pageLoadingTimer, 0)) {
                    clearTimeout(pageLoadingTimer)
                    pageLoadingTimer = 0
                }
                isHidden.value = false
                log("页面内 cl-loading 手动关闭")
            }
            // Shows both overlays, then schedules one auto-hide that closes both after 2000ms
            // under the log label both.
            var onBothShow = fun(){
                uni_showLoading(ShowLoadingOptions(title = "uni 侧", mask = true))
                ui.showLoading("ui 侧", true)
                log("uni + ui 同时 show")
                scheduleAutoHide("both", 2000, fun(){
                    uni_hideLoading(null)
                    ui.hideLoading()
                })
            }
            // Adds one counted loading and removes it 1500ms later. The timer id is not kept, so
            // no other handler cancels it. Two quick presses raise the count by two, and two hides
            // follow.
            var onSimulateRequest = fun(){
                showRequestLoading("模拟请求...")
                syncCount()
                log("模拟请求开始")
                setTimeout(fun(){
                    hideRequestLoading()
                    syncCount()
                    log("模拟请求结束 count=" + getLoadingCount().toString(10))
                }, 1500)
            }
            // Runs after the page is mounted. It fills platformText from the system info, writes a
            // log line and syncs loadingCount, so the hint shows getLoadingCount() in place of the
            // initial "0".
            onMounted(fun(){
                val sysInfo = uni_getSystemInfoSync()
                platformText.value = "platform=" + sysInfo.platform + " | path=/pages/sdk/debug/loading"
                log("页面 onMounted")
                syncCount()
            })
            // Render function: it resolves the four cl-* components on each call, then builds a
            // cl-page whose default slot holds the navbar, the content views and, while isHidden
            // is true, the mask.
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                return _cV(_component_cl_page, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV((unref(GenComponentsMallMallNavbarClass)), _uM("title" to "Loading 调试", "showBack" to true)),
                        _cE("view", _uM("class" to "p-3"), _uA(
                            _cE("view", _uM("class" to "loading-debug__banner"), _uA(
                                _cV(_component_cl_text, _uM("size" to 13, "pt" to _uO("className" to "text-mall-body")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "对比 uni / ui / quavaliaRequest 引用计数 / 页面内 cl-loading。植入宿主若原生弹层不显示，看「页面内 cl-loading」是否仍可见。"
                                    )
                                }), "_" to 1)),
                                _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-hint mt-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    // platformText is read here, so the banner updates when
                                    // onMounted sets it.
                                    return _uA(
                                        _tD(platformText.value)
                                    )
                                }), "_" to 1)),
                                _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-hint mt-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    // logText is read here, so each call to log re-renders this
                                    // line with the newest message.
                                    return _uA(
                                        "日志：" + _tD(logText.value)
                                    )
                                }), "_" to 1))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "1. uni.showLoading"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUniShow), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "show（2s 自动 hide）"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUniShowNoMask), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "show mask=false"
                                        )
                                    }), "_" to 1))
                                )),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUniShowDelay), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "延迟 500ms 再 show"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUniHide), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "hideLoading"
                                        )
                                    }), "_" to 1))
                                ))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "2. useUi().showLoading"
                                    )
                                }), "_" to 1)),
                                _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-hint mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "现已走页面浮层（同 showToast），不依赖 uni.showLoading 原生模块。"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUiShow), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "show（2s 自动 hide）"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUiShowDefault), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "show 默认文案"
                                        )
                                    }), "_" to 1))
                                )),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUiShowDelayUi), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "延迟 500ms 再 show"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUiHide), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "hideLoading"
                                        )
                                    }), "_" to 1))
                                ))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "3. quavalia showRequestLoading（引用计数）"
                                    )
                                }), "_" to 1)),
                                _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-mall-hint mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    // loadingCount is read here; the count shown changes only when
                                    // a handler calls syncCount.
                                    return _uA(
                                        "当前 count=" + _tD(loadingCount.value) + "；需 hide 次数与 show 对齐才会关掉。"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onQuavaliaShow), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "show +1"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onQuavaliaHide), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "hide -1"
                                        )
                                    }), "_" to 1))
                                )),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onQuavaliaShowTwice), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "连 show 两次"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onQuavaliaHideAll), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "hide 到 0"
                                        )
                                    }), "_" to 1))
                                ))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "4. Toast 对照（宿主原生层是否通）"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUniToast), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "uni.showToast"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onUiToast), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "ui.showToast"
                                        )
                                    }), "_" to 1))
                                ))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "5. 页面内 cl-loading（不依赖原生弹层）"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onPageLoadingShow), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "打开遮罩 2s"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onPageLoadingHide), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "立即关闭"
                                        )
                                    }), "_" to 1))
                                ))
                            )),
                            _cE("view", _uM("class" to "loading-debug__section"), _uA(
                                _cV(_component_cl_text, _uM("size" to 15, "pt" to _uO("className" to "text-mall-title font-bold mb-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "6. 组合场景"
                                    )
                                }), "_" to 1)),
                                _cE("view", _uM("class" to "loading-debug__row"), _uA(
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onBothShow), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "uni + ui 同时 show"
                                        )
                                    }), "_" to 1)),
                                    _cV(_component_cl_button, _uM("size" to "small", "type" to "light", "onClick" to onSimulateRequest), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "模拟请求 1.5s"
                                        )
                                    }), "_" to 1))
                                ))
                            ))
                        )),
                        if (isTrue(isHidden.value)) {
                            // A tap on the mask runs a no-op handler with the stop modifier, so
                            // the tap ends at the mask and is not passed up to its parent views.
                            // The mask has no close action of its own: it closes through its timer
                            // or through onPageLoadingHide.
                            _cE("view", _uM("key" to 0, "class" to "loading-debug__mask", "onClick" to withModifiers(fun(){}, _uA("stop"))), _uA(
                                _cE("view", _uM("class" to "loading-debug__mask-box"), _uA(
                                    _cV(_component_cl_loading, _uM("size" to 28)),
                                    _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white mt-3")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "页面内 Loading"
                                        )
                                    }), "_" to 1))
                                ))
                            ), 8, _uA(
                                "onClick"
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                    )
                }), "_" to 1))
            }
        }
    }
}
