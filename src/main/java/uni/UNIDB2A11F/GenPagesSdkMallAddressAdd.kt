/*
 * Builds the page for adding a new delivery address. The page collects a recipient name, a phone
 * number, a region picked from a cascader, a street-level detail and a default flag, then submits
 * them. `setup` keeps every field in its own ref. The computed `canSubmit` gates both the save
 * button and `onSubmit`. Region options load once on mount, and each cascader change rebuilds
 * `areaData` for the request. A non-null result from `addAddress` shows a success toast, stores
 * the address as selected when `returnMode` is "select", and schedules a navigation back. The
 * constructor only wires page lifecycle events to `scroller`, `updateTitle` and global `page.*`
 * events.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts._uM
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts.numberEquals
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page component whose constructor registers lifecycle hooks against the current instance. All
 * form state and rendering live in the companion `setup` function rather than in instance fields.
 */
open class GenPagesSdkMallAddressAdd : io.dcloud.uniapp.framework.Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        val instance = __ins as GenericComponentInstance
        // Forwards each scroll position to `scroller` as a number, so listeners receive
        // `options.scrollTop` and not the whole options object.
        onPageScroll(fun(options: OnPageScrollOptions) {
            scroller.emit(options.scrollTop)
        }, instance)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }, instance)
        // On every show, the title is refreshed first and then a `page.onShow` event with a null
        // payload is emitted to global listeners.
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }, instance)
        // The locale watcher is only created inside `onLoad`, so title refreshes driven by locale
        // changes begin once the page has loaded.
        onLoad(fun(options: OnLoadOptions) {
            watch(locale, fun() {
                updateTitle()
            })
            uni__emit("page.onLoad", null)
        }, instance)
        onPageHide(fun() {
            uni__emit("page.onHide", null)
        }, instance)
    }
    /**
     * Optional string prop read through `$props`; `onSubmit` only reacts to the value "select",
     * and any other value, including null, just navigates back after saving.
     */
    open var returnMode: String? by `$props`
    companion object {
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        var setup: (__props: GenPagesSdkMallAddressAdd) -> Any? = fun(__props: GenPagesSdkMallAddressAdd): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkMallAddressAdd
            val _cache = __ins.renderCache
            // Every text field starts as an empty string and the region labels as an empty array,
            // so `canSubmit` is false until the user fills all required fields.
            val realName: Ref<String> = ref("")
            val phone: Ref<String> = ref("")
            val regionLabels: Ref<UTSArray<String>> = ref(UTSArray())
            val detail: Ref<String> = ref("")
            val isDefault: Ref<Boolean> = ref(false)
            // `areaData` is kept apart from `regionLabels`: the labels drive display and
            // validation, while `areaData` is built only in `onRegionCascaderChange` and is what
            // reaches `buildAddressSubmitParams`.
            val areaData: Ref<UTSArray<UTSJSONObject>> = ref(UTSArray())
            val submitting: Ref<Boolean> = ref(false)
            // Filled by the `ref` binding on the cascader during render and null before mount;
            // `openRegionPicker` uses a safe call, so a null ref makes the tap do nothing.
            val regionCascaderRef: Ref<GenUniModulesCoolUiComponentsClCascaderClCascader?> = ref(null)
            val regionOptions: Ref<UTSArray<ClListViewItem>> = ref(UTSArray())
            // Joins the chosen labels with single spaces for the picker row, e.g. ["A", "B", "C"]
            // becomes "A B C". An empty selection yields "", which the template replaces with a
            // placeholder.
            val regionText = computed<String>(fun(): String {
                return if (numberEquals(regionLabels.value.length, 0)) {
                    ""
                } else {
                    regionLabels.value.join(" ")
                }
            })
            // All four conditions must hold. The trimmed name must be non-empty. `isValidPhone`
            // must accept the phone. At least one region label must exist and the first must be
            // non-empty. The trimmed detail must be non-empty. For example, a name of "  " trims
            // to "" and keeps the button disabled.
            val canSubmit = computed<Boolean>(fun(): Boolean {
                val __returned: Boolean
                __returned = realName.value.trim().length > 0 && (isValidPhone(phone.value)) && regionLabels.value.length > 0 && regionLabels.value[0].length > 0 && detail.value.trim().length > 0
                return __returned
            })
            // Called by the cascader's change event. An empty path clears `areaData` rather than
            // building from nothing; otherwise the labels are converted by
            // `buildAreaDataFromRegionLabels`.
            val onRegionCascaderChange = fun(parts: UTSArray<String>) {
                if (numberEquals(parts.length, 0)) {
                    areaData.value = UTSArray()
                } else {
                    areaData.value = buildAreaDataFromRegionLabels(parts)
                }
            }
            // Refuses to open while the option list is empty and shows a "loading" toast instead.
            // That also covers the case where loading failed and left the list empty.
            val openRegionPicker = fun() {
                if (numberEquals(regionOptions.value.length, 0)) {
                    showToast(ShowToastOptions(title = "地区数据加载中", icon = "none"))
                    return
                }
                regionCascaderRef.value?.let { it.open() }
            }
            // Awaits `loadRegionCascaderOptions` and stores the result. On any thrown error it
            // shows a failure toast and leaves `regionOptions` unchanged, so `openRegionPicker`
            // keeps refusing to open.
            val loadRegionOptions = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    try {
                        regionOptions.value = await(loadRegionCascaderOptions())
                    } catch (__error: Throwable) {
                        showToast(ShowToastOptions(title = "地区数据加载失败", icon = "none"))
                    }
                })
            }
            // The guard repeats the button's disabled condition, so a tap that arrives while a
            // request is in flight, or while the form is incomplete, returns without doing
            // anything.
            val onSubmit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (!canSubmit.value || submitting.value) {
                        return@w
                    }
                    if (!isValidPhone(phone.value)) {
                        showToast(ShowToastOptions(title = "请输入正确的手机号码", icon = "none"))
                        return@w
                    }
                    // The flag is set before the analytics event and the network call, which
                    // disables the button at once. It is reset only when `addAddress` yields null;
                    // after a success it stays true, so the form cannot be sent twice before the
                    // page leaves.
                    submitting.value = true
                    trackMallEvent("address", "add_submit_click", _uO())
                    // Sends `addressId` 0 with empty latitude and longitude strings, together with
                    // the current form values. `areaData` is passed separately to
                    // `buildAddressSubmitParams`, which merges both into the request.
                    val added = await(addAddress(buildAddressSubmitParams(_uO("addressId" to 0, "realName" to realName.value, "phone" to phone.value, "detail" to detail.value, "isDefault" to isDefault.value, "latitude" to "", "longitude" to ""), areaData.value)))
                    // A null result is the failure path. No toast is shown here, and re-enabling
                    // the button lets the user try again.
                    if (added != null) {
                        showToast(ShowToastOptions(title = "添加成功", icon = "success"))
                        if (__props.returnMode == "select") {
                            setSelectedAddress(added)
                        }
                        // Navigation back is requested with 800 rather than immediately, after the
                        // success toast has been shown.
                        navigateBackLater(800)
                    } else {
                        submitting.value = false
                    }
                })
            }
            // `ensureDevSdkInit` runs before the options request starts. The promise from
            // `loadRegionOptions` is not awaited, so mounting does not wait for region data.
            onMounted(fun() {
                ensureDevSdkInit()
                loadRegionOptions()
            })
            // Component classes are resolved by tag name on each render before the virtual node
            // tree is built.
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_input = resolveEasyComponent("cl-input", GenUniModulesCoolUiComponentsClInputClInputClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_cascader = resolveEasyComponent("cl-cascader", GenUniModulesCoolUiComponentsClCascaderClCascaderClass)
                val _component_cl_textarea = resolveEasyComponent("cl-textarea", GenUniModulesCoolUiComponentsClTextareaClTextareaClass)
                val _component_cl_switch = resolveEasyComponent("cl-switch", GenUniModulesCoolUiComponentsClSwitchClSwitchClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // The tree consists of the navbar, a panel with the name, phone, region and detail
                // rows plus the hidden-trigger cascader, a gap, the default-address switch row,
                // and a footer holding the save button.
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "address-form-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "新建收货地址", "showBack" to true)),
                        _cE("view", _uM("class" to "address-form__panel"), _uA(
                            _cE("view", _uM("class" to "address-form__row"), _uA(
                                _cE("view", _uM("class" to "address-form__label"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("*")
                                    }), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("收件人")
                                    }), "_" to 1))
                                )),
                                _cV(_component_cl_input, _uM("modelValue" to realName.value, "onUpdate:modelValue" to fun(value: String) {
                                    realName.value = value
                                }, "border" to false, "placeholder" to "请输入收件人姓名", "maxlength" to 20, "pt" to _uO("className" to "flex-1", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                    "modelValue",
                                    "onUpdate:modelValue"
                                ))
                            )),
                            _cE("view", _uM("class" to "address-form__row"), _uA(
                                _cE("view", _uM("class" to "address-form__label"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("*")
                                    }), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("手机号")
                                    }), "_" to 1))
                                )),
                                _cV(_component_cl_input, _uM("modelValue" to phone.value, "onUpdate:modelValue" to fun(value: String) {
                                    // Input type "number" with `maxlength` 11 limits what can be
                                    // typed; whether the value is a valid phone is still decided
                                    // by `isValidPhone`.
                                    phone.value = value
                                }, "border" to false, "placeholder" to "请输入手机号码", "type" to "number", "maxlength" to 11, "pt" to _uO("className" to "flex-1", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                    "modelValue",
                                    "onUpdate:modelValue"
                                ))
                            )),
                            _cE("view", _uM("class" to "address-form__row address-form__row--picker"), _uA(
                                _cE("view", _uM("class" to "address-form__label"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("*")
                                    }), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("所在地区")
                                    }), "_" to 1))
                                )),
                                _cE("view", _uM("class" to "address-form__picker-value", "onClick" to openRegionPicker), _uA(
                                    _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 1, "size" to 18, "pt" to _uO("className" to if (regionText.value.length > 0) "text-mall-title flex-1" else "text-mall-hint flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(_tD(if (regionText.value.length > 0) regionText.value else "请选择省市区"))
                                    }), "_" to 1), 8, _uA(
                                        "pt"
                                    )),
                                    _cV(_component_cl_icon, _uM("name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-hint flex-shrink-0")))
                                ))
                            )),
                            _cV(_component_cl_cascader, _uM("ref_key" to "regionCascaderRef", "ref" to regionCascaderRef, "modelValue" to regionLabels.value, "onUpdate:modelValue" to fun(value: UTSArray<String>) {
                                regionLabels.value = value
                            }, "options" to regionOptions.value, "title" to "选择所在地区", "text-separator" to " ", "show-trigger" to false, "onChange" to onRegionCascaderChange), null, 8, _uA(
                                "modelValue",
                                "onUpdate:modelValue",
                                "options"
                            )),
                            _cE("view", _uM("class" to "address-form__row address-form__row--detail"), _uA(
                                _cE("view", _uM("class" to "address-form__label address-form__label--top"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("*")
                                    }), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA("详细地址")
                                    }), "_" to 1))
                                )),
                                _cV(_component_cl_textarea, _uM("modelValue" to detail.value, "onUpdate:modelValue" to fun(value: String) {
                                    detail.value = value
                                }, "border" to false, "placeholder" to "街道、楼牌号等详细信息", "maxlength" to 200, "pt" to _uO("className" to "flex-1 address-form__textarea", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                    "modelValue",
                                    "onUpdate:modelValue"
                                ))
                            ))
                        )),
                        _cE("view", _uM("class" to "address-form__section-gap")),
                        _cE("view", _uM("class" to "address-form__row address-form__row--switch"), _uA(
                            _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA("设为默认地址")
                            }), "_" to 1)),
                            _cV(_component_cl_switch, _uM("modelValue" to isDefault.value, "onUpdate:modelValue" to fun(value: Boolean) {
                                isDefault.value = value
                            }), null, 8, _uA(
                                "modelValue",
                                "onUpdate:modelValue"
                            ))
                        )),
                        _cV(_component_cl_footer, null, _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _cV(_component_cl_button, _uM("size" to "large", "loading" to submitting.value, "disabled" to (!canSubmit.value || submitting.value), "pt" to _uO("className" to "mall-btn-brand w-full", "label" to _uO("color" to "white")), "onClick" to onSubmit), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA("保存地址")
                                }), "_" to 1), 8, _uA(
                                    "loading",
                                    "disabled"
                                ))
                            )
                        }), "_" to 1))
                    )
                }), "_" to 1))
            }
        }
        /**
         * Computed on first access by normalising `styles0`, and then reused for every later read.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { _nCS(_uA(styles0)) }
        /**
         * Returns a fresh map on every access. Rows are 120rpx tall with a light bottom border;
         * the detail variant switches to auto height with top alignment and 32rpx vertical
         * padding.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "address-form-page" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")),
                    "address-form__panel" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")),
                    "address-form__row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to 0, "paddingLeft" to "24rpx", "height" to "120rpx", "borderBottomWidth" to "1rpx", "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)")),
                    "address-form__row--detail" to _pS(_uM("alignItems" to "flex-start", "paddingTop" to "32rpx", "paddingRight" to "24rpx", "paddingBottom" to "32rpx", "paddingLeft" to "24rpx", "height" to "auto")),
                    "address-form__row--switch" to _pS(_uM("justifyContent" to "space-between")),
                    "address-form__label" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "width" to "164rpx", "marginRight" to "48rpx", "flexShrink" to 0)),
                    "address-form__picker-value" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "row", "alignItems" to "center", "minWidth" to 0, "overflow" to "hidden")),
                    "address-form__section-gap" to _pS(_uM("height" to "12rpx", "backgroundColor" to "rgba(247,247,247,1)"))
                )
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares `returnMode` as an optional String, so the page can be opened without it and
         * then skips the select-and-return step.
         */
        var props = _nP(_uM("returnMode" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
