/*
 * Builds a bottom-sheet payment chooser with a header and close icon, an optional summary of the
 * item being paid for, a list of pay types and a confirm button. The parent drives it through the
 * show, payTypes, selectedType, summary, confirmText and submitting props, and hears back through
 * the close, change and confirm events. Inside setup, visible mirrors show and feeds the popup's
 * modelValue, while innerSelected holds the type picked in the sheet and is reset from the props
 * each time show turns true. Confirm emits the picked type, falling back to selectedType, or shows
 * a toast when neither is set.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Props are delegated properties backed by $props, so each getter returns what the parent
 * currently passes; the render function reads them through _ctx.
 */
open class GenComponentsMallPaymentMethodSheet : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    open var show: Boolean by `$props`
    open var payTypes: UTSArray<PayTypeItem> by `$props`
    open var selectedType: String by `$props`
    open var summary: PaySheetSummaryType by `$props`
    open var confirmText: String by `$props`
    open var submitting: Boolean by `$props`
    companion object {
        var name = "payment-method-sheet"
        /**
         * Normalised from styles0 on first access and then cached, so later reads do not rebuild
         * the map that the styles0 getter creates on every call.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Only the bottom border has a width of 1, and all four colours are the same light
                // grey, so the header and summary each show a single divider line below them.
                return _uM("payment-method-sheet__header" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "paddingTop" to "32rpx", "paddingRight" to "32rpx", "paddingBottom" to "32rpx", "paddingLeft" to "32rpx", "borderBottomWidth" to 1, "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)")), "payment-method-sheet__summary" to _pS(_uM("flexDirection" to "row", "paddingTop" to "24rpx", "paddingRight" to "32rpx", "paddingBottom" to "24rpx", "paddingLeft" to "32rpx", "borderBottomWidth" to 1, "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)")), "payment-method-sheet__summary-info" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "16rpx")), "payment-method-sheet__footer" to _pS(_uM("paddingTop" to "24rpx", "paddingRight" to "32rpx", "paddingBottom" to "24rpx", "paddingLeft" to "32rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Runs once per instance; the refs, computeds and handlers declared here are captured by
         * the returned render function, which reads them on each re-render.
         */
        var setup: (__props: GenComponentsMallPaymentMethodSheet) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsMallPaymentMethodSheet
            val _cache = __ins.renderCache
            // Bound to the popup instead of the show prop, so the popup can hide itself through
            // onUpdate:modelValue without writing to a prop.
            val visible = ref(false)
            // Stays empty until syncSelected runs; an empty value makes onConfirm fall back to
            // selectedType.
            val innerSelected = ref("")

            // Single read point for the summary prop; the computeds below go through it, so they
            // re-evaluate when the parent passes a new summary object.
            fun readSummary(): PaySheetSummaryType {
                return __props.summary
            }

            val title = computed(fun(): String {
                return readSummary().title
            }
            )
            val image = computed(fun(): String {
                return readSummary().image
            }
            )
            val price = computed(fun(): String {
                return readSummary().price
            }
            )
            val stockText = computed(fun(): String {
                return readSummary().stockText
            }
            )
            // Gates the whole summary block: an empty title also hides the image, price and stock
            // text, even when those fields are set.
            val hasTitle = computed(fun(): Boolean {
                return title.value.length > 0
            }
            )
            // Prefers the given selectedType, otherwise the first enabled pay type, otherwise the first one.
            fun syncSelected() {
                // Example: payTypes [a disabled, b enabled, c enabled] with an empty selectedType
                // gives b; if all three are disabled it gives a; with no pay types first stays
                // empty.
                var first = ""
                var i = 0
                while(i < __props.payTypes.length){
                    if (!__props.payTypes[i].disabled) {
                        first = __props.payTypes[i].type
                        break
                    }
                    i++
                }
                if (first.length == 0 && __props.payTypes.length > 0) {
                    first = __props.payTypes[0].type
                }
                // A non-empty selectedType is used even if that type is disabled or not in
                // payTypes, because no check against the list is made here.
                innerSelected.value = if (__props.selectedType.length > 0) __props.selectedType else first
            }
            // Copies each change of show into visible and re-picks the selection only on opening,
            // so a choice made in the sheet lasts until it is closed and reopened.
            watch(fun(): Boolean {
                return __props.show
            }
            , fun(n: Boolean){
                visible.value = n
                if (n) {
                    syncSelected()
                }
            }
            )
            // Sends close when the popup hides itself while the parent still has show true, such
            // as a dismissal through the popup's modelValue update; if show is already false, no
            // close is sent.
            watch(visible, fun(n: Boolean){
                if (!n && __props.show) {
                    __ins.emit("close")
                }
            }
            )
            // Wired to the close icon; it hides the popup at once and notifies the parent.
            val onClose = fun(){
                visible.value = false
                __ins.emit("close")
            }
            // Called by the pay-type list; the selection changes locally and the parent gets a new
            // payload with only the type copied, while selectedType itself is not written.
            val onSelect = fun(payload: PayTypePayload){
                innerSelected.value = payload.type
                __ins.emit("change", PayTypePayload(type = payload.type))
            }
            // The sheet does not hide itself on confirm; the parent receives the type and handles
            // the rest, and submitting reaches only the button's loading prop.
            val onConfirm = fun(){
                val type = if (innerSelected.value.length > 0) innerSelected.value else __props.selectedType
                // Reached only when innerSelected and selectedType are both empty, such as opening
                // with an empty payTypes list and no selectedType; a toast asks for a payment
                // method and no event fires.
                if (type.length == 0) {
                    showToast(ShowToastOptions(title = "请选择支付方式", icon = "none"))
                    return
                }
                __ins.emit("confirm", PayTypePayload(type = type))
            }
            // Re-run by the framework whenever a ref, computed or prop it reads changes.
            return fun(): Any {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_safe_area = resolveEasyComponent("cl-safe-area", GenUniModulesCoolUiComponentsClSafeAreaClSafeAreaClass)
                val _component_cl_popup = resolveEasyComponent("cl-popup", GenUniModulesCoolUiComponentsClPopupClPopupClass)
                // The popup is two-way bound to visible; the trailing 8 with the listed keys marks
                // only those props as dynamic for patching.
                return _cV(_component_cl_popup, _uM("modelValue" to visible.value, "onUpdate:modelValue" to fun(`$event`: Boolean){
                    visible.value = `$event`
                }
                , "direction" to "bottom", "pt" to _uO("className" to "payment-method-sheet")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cE("view", _uM("class" to "payment-method-sheet__header"), _uA(
                            _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "font-bold text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "确认付款"
                                )
                            }
                            ), "_" to 1)),
                            _cV(_component_cl_icon, _uM("name" to "close-line", "size" to 20, "pt" to _uO("className" to "text-mall-title dark-colon-text-surface-50"), "onClick" to onClose))
                        )),
                        if (hasTitle.value) {
                            // Key 0 lets the framework tell this block apart from the comment
                            // placeholder rendered in the else branch.
                            _cE("view", _uM("key" to 0, "class" to "payment-method-sheet__summary"), _uA(
                                _cV(_component_cl_image, _uM("src" to image.value, "width" to 80, "height" to 80, "mode" to "aspectFill"), null, 8, _uA(
                                    "src"
                                )),
                                _cE("view", _uM("class" to "payment-method-sheet__summary-info"), _uA(
                                    _cV(_component_cl_text, _uM("pt" to _uO("className" to "lines-2 text-mall-body")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(title.value)
                                        )
                                    }
                                    ), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "mt-2 font-bold text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // The price string is shown after a fixed currency sign,
                                        // with no formatting applied here.
                                        return _uA(
                                            "￥" + _tD(price.value)
                                        )
                                    }
                                    ), "_" to 1)),
                                    if (stockText.value.length > 0) {
                                        // The stock line appears only for a non-empty stockText,
                                        // and the same key-and-placeholder pattern as the summary
                                        // block is used.
                                        _cV(_component_cl_text, _uM("key" to 0, "size" to 12, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(stockText.value)
                                            )
                                        }
                                        ), "_" to 1))
                                    } else {
                                        _cC("v-if", true)
                                    }
                                ))
                            ))
                        } else {
                            // A comment-node placeholder keeps the sibling positions stable while
                            // the summary is hidden.
                            _cC("v-if", true)
                        },
                        _cV(unref(GenComponentsMallPaymentMethodListClass), _uM("payTypes" to _ctx.payTypes, "selectedType" to innerSelected.value, "onSelect" to onSelect), null, 8, _uA(
                            "payTypes",
                            "selectedType"
                        )),
                        _cE("view", _uM("class" to "payment-method-sheet__footer"), _uA(
                            _cV(_component_cl_button, _uM("size" to "large", "loading" to _ctx.submitting, "pt" to _uO("className" to "mall-btn-brand w-full", "label" to _uO("color" to "white")), "onClick" to onConfirm), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                // The label comes from confirmText, whose default is the same text
                                // as the header title.
                                return _uA(
                                    _tD(_ctx.confirmText)
                                )
                            }
                            ), "_" to 1), 8, _uA(
                                "loading"
                            ))
                        )),
                        _cV(_component_cl_safe_area, _uM("type" to "bottom"))
                    )
                }
                ), "_" to 1), 8, _uA(
                    "modelValue",
                    "onUpdate:modelValue"
                ))
            }
        }
        /**
         * Lists event names only, with no payload validators; change and confirm carry a
         * PayTypePayload and close carries nothing.
         */
        var emits: Map<String, Any?> = _uM("close" to null, "change" to null, "confirm" to null)
        /**
         * Array and object defaults are factories, so each instance gets its own empty list and
         * its own summary from createEmptyPaySheetSummary.
         */
        var props = _nP(_uM("show" to _uM("type" to "Boolean", "default" to false), "payTypes" to _uM("type" to "Array", "default" to fun(): UTSArray<PayTypeItem> {
            return _uA<PayTypeItem>()
        }
        ), "selectedType" to _uM("type" to "String", "default" to ""), "summary" to _uM("type" to "Object", "default" to fun(): PaySheetSummaryType {
            return createEmptyPaySheetSummary()
        }
        ), "confirmText" to _uM("type" to "String", "default" to "确认付款"), "submitting" to _uM("type" to "Boolean", "default" to false)))
        /**
         * Every declared prop is listed here for casting to its declared type.
         */
        var propsNeedCastKeys = _uA(
            "show",
            "payTypes",
            "selectedType",
            "summary",
            "confirmText",
            "submitting"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
