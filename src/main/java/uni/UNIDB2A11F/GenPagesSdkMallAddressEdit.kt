/*
 * Edits one existing shipping address: it loads the record named by the `id` prop, fills reactive
 * form fields, and saves the changes back. `onMounted` checks the id, then starts two loads at the
 * same time: the region cascader options and the address detail. `loadDetail` copies the fetched
 * record into the refs and turns off the loading state. `canSubmit` gates the save button.
 * `onSubmit` snapshots the refs, adds `areaData`, and calls `updateAddress`; when `returnMode` is
 * "select" it also stores the edited address. The constructor forwards scroll events to
 * `scroller`, refreshes the title when the page shows or the locale changes, and emits page
 * lifecycle events.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.*
import io.dcloud.uts.Map
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page component: the instance holds only the two props, and all form state lives in the closures
 * built by `setup`.
 */
open class GenPagesSdkMallAddressEdit : Page {
    /**
     * Each hook is registered against `__ins`. Scroll offset and reach-bottom go to `scroller`,
     * and showing the page also refreshes the title before emitting "page.onShow".
     */
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        onPageScroll(fun(options: OnPageScrollOptions) {
            scroller.emit(options.scrollTop)
        }
        , __ins)
        onReachBottom(fun() {
            scroller.emitReachBottom()
        }
        , __ins)
        onPageShow(fun() {
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        // The locale watcher is created inside `onLoad`, so title updates driven by the locale
        // start only once the page has loaded.
        onLoad(fun(options: OnLoadOptions) {
            // Refresh the page title whenever the app locale changes
            watch(locale, fun() {
                updateTitle()
            }
            )
            uni__emit("page.onLoad", null)
        }
        , __ins)
        onPageHide(fun() {
            uni__emit("page.onHide", null)
        }
        , __ins)
    }
    /**
     * Both delegates point at the same `$props` map; reads and writes go straight to that map
     * under the prop's key.
     */
    private val idDelegate = this.`$props`

    /**
     * Address primary key passed in as a page prop. A null or empty value stops `onMounted` before
     * any request is made; a non-string value would fail the `as String?` cast on read.
     */
    open var id: String?
        get(): String? {
            return this.idDelegate["id"] as String?
        }
        set(value) {
            this.idDelegate["id"] = value
        }

    private val returnModeDelegate = this.`$props`

    /**
     * Only the exact value "select" changes behaviour: after a successful save the edited address
     * is also passed to `setSelectedAddress`.
     */
    open var returnMode: String?
        get(): String? {
            return this.returnModeDelegate["returnMode"] as String?
        }
        set(value) {
            this.returnModeDelegate["returnMode"] = value
        }
    companion object {
        /**
         * Builds all reactive state and handlers in one closure scope, registers `onMounted`, and
         * returns the render function, which reads these refs on each render.
         */
        var setup: (__props: GenPagesSdkMallAddressEdit) -> Any? = fun(__props: GenPagesSdkMallAddressEdit): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkMallAddressEdit
            val _cache = __ins.renderCache
            // Starts true so the spinner shows, and the footer stays hidden, until `loadDetail`
            // finishes or the id check in `onMounted` fails.
            var loading = ref(true)
            // Typed `Any` and starting at 0; `loadDetail` replaces it with the record's
            // `addressId`, which is then passed both in the snapshot and as the first argument of
            // `updateAddress`.
            var addressId = ref<Any>(0)
            var realName = ref("")
            var phone = ref("")
            // Region labels in province, city, district order, as the index reads in `onSubmit`
            // show; written by the cascader's `onUpdate:modelValue` and by `parseAddressToForm`.
            var region = ref<UTSArray<String>>(UTSArray())
            var detail = ref("")
            var isDefault = ref(false)
            // Coordinates are kept as strings: "" when the record has none, otherwise the base-10
            // text of the number.
            var latitude = ref("")
            var longitude = ref("")
            // Structured area data sent along with the form; rebuilt from the labels on each
            // cascader change and taken from `parseAddressToForm` on load, so it follows `region`.
            var areaData = ref<UTSArray<UTSJSONObject>>(UTSArray())
            // Set while a save is in flight. `onSubmit` and the button's disabled state both check
            // it, so repeated taps do not start a second request.
            var submitting = ref(false)
            var regionCascaderRef = ref<GenUniModulesCoolUiComponentsClCascaderClCascader?>(null)
            var regionOptions = ref<UTSArray<ClListViewItem>>(UTSArray())
            // Example: ["A","B","C"] gives "A B C". An empty string makes the picker row show its
            // placeholder in the hint colour.
            val regionText = computed(fun(): String {
                return if (numberEquals(region.value.length, 0)) {
                    ""
                } else {
                    region.value.join(" ")
                }
            }
            )
            // Every part must hold. A name of only spaces fails after `trim`, and a region of [""]
            // fails because its first label is empty. Example: name "Li", a phone accepted by
            // `isValidPhone`, region ["A"] and detail "No. 5" gives true.
            val canSubmit = computed(fun(): Boolean {
                return realName.value.trim().length > 0 && isValidPhone(phone.value) && region.value.length > 0 && region.value[0].length > 0 && detail.value.trim().length > 0
            }
            )
            // Runs on the cascader's change event. An empty selection clears `areaData` rather
            // than building from nothing. `region` itself is updated by the separate
            // `onUpdate:modelValue` binding.
            val onRegionCascaderChange = fun(array: UTSArray<String>){
                if (numberEquals(array.length, 0)) {
                    areaData.value = UTSArray()
                    return
                }
                areaData.value = buildAreaDataFromRegionLabels(array)
            }
            // An empty options list covers both "still loading" and "load failed", since a failed
            // load leaves the list empty. A null cascader ref makes the tap do nothing.
            val openRegionPicker = fun(){
                if (numberEquals(regionOptions.value.length, 0)) {
                    showToast(ShowToastOptions(title = "地区数据加载中", icon = "none"))
                    return
                }
                if (regionCascaderRef.value != null) {
                    regionCascaderRef.value!!.open()
                }
            }
            // Any error is caught and turned into a toast, so the returned promise still resolves.
            // After a failure `regionOptions` stays empty, and later taps on the picker keep
            // showing the loading toast.
            val loadRegionOptions = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend {
                    try {
                        regionOptions.value = await(loadRegionCascaderOptions())
                    }
                     catch (e: Throwable) {
                        showToast(ShowToastOptions(title = "地区数据加载失败", icon = "none"))
                    }
                }
                )
            }
            // Turns the spinner on, fetches the record, and then either fills the form or, on
            // null, shows a toast, calls `navigateBackLater(1000)` and drops the spinner so the
            // page does not stay blank while waiting.
            val loadDetail = fun(id: String): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    loading.value = true
                    var item = await(getAddressDetail(id))
                    if (item == null) {
                        showToast(ShowToastOptions(title = "地址不存在", icon = "none"))
                        navigateBackLater(1000)
                        loading.value = false
                        return@w
                    }
                    addressId.value = item.addressId
                    realName.value = item.realName
                    phone.value = item.phone
                    detail.value = item.detail
                    // Only the number 1 counts as default; 0 or any other value leaves the switch
                    // off.
                    isDefault.value = numberEquals(item.isDefault, 1)
                    // Example: a latitude of 31.5 becomes "31.5", and null becomes "".
                    latitude.value = if (item.latitude != null) "" + item.latitude!!.toString(10) else ""
                    longitude.value = if (item.longitude != null) "" + item.longitude!!.toString(10) else ""
                    // `region` and `areaData` come from the same parsed result, so the label list
                    // and the structured data sent on save describe the same place until the user
                    // picks again.
                    var fields = parseAddressToForm(item)
                    region.value = fields.region
                    areaData.value = fields.areaData
                    loading.value = false
                }
                )
            }
            // Exits silently when the form is invalid or a save is already running. Otherwise it
            // snapshots the form, builds the request, awaits `updateAddress`, and branches on its
            // boolean result.
            val onSubmit = fun(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (!canSubmit.value || submitting.value) {
                        return@w
                    }
                    submitting.value = true
                    // Plain-object copy of the current field values: `isDefault` as a Boolean and
                    // the coordinates as strings. The region labels are not included; only
                    // `areaData` goes to `buildAddressSubmitParams`.
                    var formSnapshot: UTSJSONObject = _uO("addressId" to addressId.value, "realName" to realName.value, "phone" to phone.value, "detail" to detail.value, "isDefault" to isDefault.value, "latitude" to latitude.value, "longitude" to longitude.value)
                    var params = buildAddressSubmitParams(formSnapshot, areaData.value)
                    var success = await(updateAddress(addressId.value, params))
                    if (success) {
                        showToast(ShowToastOptions(title = "保存成功", icon = "success"))
                        // Each region part falls back to "" when that index is missing. For
                        // example, region ["A","B"] gives province "A", city "B" and district "".
                        // The Boolean switch is turned back into 1 or 0.
                        if (__props.returnMode == "select") {
                            setSelectedAddress(Address(addressId = addressId.value, realName = realName.value, phone = phone.value, province = if (region.value.length > 0) region.value[0] else "", city = if (region.value.length > 1) region.value[1] else "", district = if (region.value.length > 2) region.value[2] else "", detail = detail.value, isDefault = if (isDefault.value) 1 else 0))
                        }
                        navigateBackLater(800)
                    } else {
                        // Reset only after a false result, so the user can retry a failed save. On
                        // success it stays set until the page leaves.
                        submitting.value = false
                    }
                }
                )
            }
            // `ensureDevSdkInit` runs before any request or tracking call. Both loads start
            // without awaiting, so they run at the same time and may finish in either order. The
            // cascader only needs `regionOptions` when opened, and `region` comes from
            // `loadDetail` alone.
            onMounted(fun(){
                ensureDevSdkInit()
                var id = __props.id
                // Null and empty id are treated the same: the spinner is dropped and the form is
                // shown empty, with a toast, and neither load is started.
                if (id == null || id.length == 0) {
                    loading.value = false
                    showToast(ShowToastOptions(title = "地址ID缺失", icon = "none"))
                    return
                }
                trackMallEvent("address", "edit_expose", _uO("addressId" to id))
                loadRegionOptions()
                loadDetail(id)
            }
            )
            // Renders a `cl-page` holding the navbar, then either the loading view or the form,
            // with the save footer after them. Each branch reads the refs, so a change to them
            // re-renders.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_input = resolveEasyComponent("cl-input", GenUniModulesCoolUiComponentsClInputClInputClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_cascader = resolveEasyComponent("cl-cascader", GenUniModulesCoolUiComponentsClCascaderClCascaderClass)
                val _component_cl_textarea = resolveEasyComponent("cl-textarea", GenUniModulesCoolUiComponentsClTextareaClTextareaClass)
                val _component_cl_switch = resolveEasyComponent("cl-switch", GenUniModulesCoolUiComponentsClSwitchClSwitchClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "address-form-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    // The keys 0 and 1 set the loading view and the form apart as different nodes
                    // when `loading` flips.
                    return _uA(_cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to "编辑收货地址", "showBack" to true)), if (isTrue(loading.value)) {
                        _cE("view", _uM("key" to 0, "class" to "address-form__loading"), _uA(
                            _cV(_component_cl_loading)
                        ))
                    } else {
                        _cE("view", _uM("key" to 1), _uA(
                            _cE("view", _uM("class" to "address-form__panel"), _uA(
                                _cE("view", _uM("class" to "address-form__row"), _uA(
                                    _cE("view", _uM("class" to "address-form__label"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "*"
                                            )
                                        }
                                        ), "_" to 1)),
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "收件人"
                                            )
                                        }
                                        ), "_" to 1))
                                    )),
                                    _cV(_component_cl_input, _uM("modelValue" to realName.value, "onUpdate:modelValue" to fun(`$event`: String){
                                        realName.value = `$event`
                                    }
                                    , "border" to false, "placeholder" to "请输入收件人姓名", "maxlength" to 20, "pt" to _uO("className" to "flex-1", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                        "modelValue",
                                        "onUpdate:modelValue"
                                    ))
                                )),
                                _cE("view", _uM("class" to "address-form__row"), _uA(
                                    _cE("view", _uM("class" to "address-form__label"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "*"
                                            )
                                        }
                                        ), "_" to 1)),
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "手机号"
                                            )
                                        }
                                        ), "_" to 1))
                                    )),
                                    _cV(_component_cl_input, _uM("modelValue" to phone.value, "onUpdate:modelValue" to fun(`$event`: String){
                                        phone.value = `$event`
                                    }
                                    , "border" to false, "placeholder" to "请输入手机号码", "type" to "number", "maxlength" to 11, "pt" to _uO("className" to "flex-1", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                        "modelValue",
                                        "onUpdate:modelValue"
                                    ))
                                )),
                                _cE("view", _uM("class" to "address-form__row address-form__row--picker"), _uA(
                                    _cE("view", _uM("class" to "address-form__label"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "*"
                                            )
                                        }
                                        ), "_" to 1)),
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "所在地区"
                                            )
                                        }
                                        ), "_" to 1))
                                    )),
                                    _cE("view", _uM("class" to "address-form__picker-value", "onClick" to openRegionPicker), _uA(
                                        _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 1, "size" to 18, "pt" to _uO("className" to if (regionText.value.length > 0) {
                                            "text-mall-title flex-1"
                                        } else {
                                            "text-mall-hint flex-1"
                                        })), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(if (regionText.value.length > 0) {
                                                    regionText.value
                                                } else {
                                                    "请选择省市区"
                                                }
                                                )
                                            )
                                        }
                                        ), "_" to 1), 8, _uA(
                                            "pt"
                                        )),
                                        _cV(_component_cl_icon, _uM("name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-hint flex-shrink-0")))
                                    ))
                                )),
                                _cV(_component_cl_cascader, _uM("ref_key" to "regionCascaderRef", "ref" to regionCascaderRef, "modelValue" to region.value, "onUpdate:modelValue" to fun(`$event`: UTSArray<String>){
                                    region.value = `$event`
                                }
                                , "options" to regionOptions.value, "title" to "选择所在地区", "text-separator" to " ", "show-trigger" to false, "onChange" to onRegionCascaderChange), null, 8, _uA(
                                    "modelValue",
                                    "onUpdate:modelValue",
                                    "options"
                                )),
                                _cE("view", _uM("class" to "address-form__row address-form__row--detail"), _uA(
                                    _cE("view", _uM("class" to "address-form__label address-form__label--top"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-price mr-0.5")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "*"
                                            )
                                        }
                                        ), "_" to 1)),
                                        _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                "详细地址"
                                            )
                                        }
                                        ), "_" to 1))
                                    )),
                                    _cV(_component_cl_textarea, _uM("modelValue" to detail.value, "onUpdate:modelValue" to fun(`$event`: String){
                                        detail.value = `$event`
                                    }
                                    , "border" to false, "placeholder" to "街道、楼牌号等详细信息", "maxlength" to 200, "pt" to _uO("className" to "flex-1 address-form__textarea", "inner" to _uO("className" to "text-lg"))), null, 8, _uA(
                                        "modelValue",
                                        "onUpdate:modelValue"
                                    ))
                                ))
                            )),
                            _cE("view", _uM("class" to "address-form__section-gap")),
                            _cE("view", _uM("class" to "address-form__row address-form__row--switch"), _uA(
                                _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "设为默认地址"
                                    )
                                }
                                ), "_" to 1)),
                                _cV(_component_cl_switch, _uM("modelValue" to isDefault.value, "onUpdate:modelValue" to fun(`$event`: Boolean){
                                    isDefault.value = `$event`
                                }), null, 8, _uA(
                                    "modelValue",
                                    "onUpdate:modelValue"
                                ))
                            ))
                        ))
                    }
                    , if (isTrue(!loading.value)) {
                        _cV(_component_cl_footer, _uM("key" to 2), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _cV(_component_cl_button, _uM("size" to "large", "loading" to submitting.value, "disabled" to (!canSubmit.value || submitting.value), "pt" to _uO("className" to "mall-btn-brand w-full", "label" to _uO("color" to "white")), "onClick" to onSubmit), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "保存地址"
                                    )
                                }
                                ), "_" to 1), 8, _uA(
                                    "loading",
                                    "disabled"
                                ))
                            )
                        }
                        ), "_" to 1))
                    } else {
                        _cC("v-if", true)
                    }
                    )
                }
                ), "_" to 1))
            }
        }
        /**
         * Normalised from `styles0` on first access and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * A getter, so each read builds a new map.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "address-form-page" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")),
                    "address-form__loading" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)),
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
         * Declares both props as optional strings, matching the nullable `id` and `returnMode`
         * accessors on the class.
         */
        var props = _nP(_uM("id" to _uM("type" to "String", "required" to false), "returnMode" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
