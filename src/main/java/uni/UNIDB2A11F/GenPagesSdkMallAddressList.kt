/*
 * Shows the user's shipping addresses and lets them set a default, edit, delete or add one, or,
 * when opened with mode "select", pick an address and return to the previous page. The setup
 * function keeps the list in the reactive addresses ref. fetchAddresses fills it by mapping each
 * Address from getAddressList into an AddressListItem that carries a preformatted address text.
 * The render function reads that ref together with loading, isSelectMode, settingDefaultId and
 * deletingId. Changes go through setDefaultAddress and deleteAddress, and afterwards the list is
 * either patched locally or fetched again. The constructor connects page lifecycle events to the
 * scroller, to title updates and to global page events.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page component: the companion setup builds the state and the render function, and the
 * constructor registers page-level hooks on the component instance.
 */
open class GenPagesSdkMallAddressList : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
        __ins as GenericComponentInstance
        // Forwards every scroll offset, and the reach-bottom event, to scroller so that shared
        // scroll listeners follow this page.
        onPageScroll(fun(event: OnPageScrollOptions){
            scroller.emit(event.scrollTop)
        }
        , __ins)
        onReachBottom(fun(){
            scroller.emitReachBottom()
        }
        , __ins)
        // Each time the page is shown, the title is refreshed and a global "page.onShow" event is
        // emitted with no payload; onLoad and onPageHide emit matching events.
        onPageShow(fun(){
            updateTitle()
            uni__emit("page.onShow", null)
        }
        , __ins)
        onLoad(fun(options: OnLoadOptions){
            // The locale watch is registered once, on load, so the title follows language changes
            // made while the page stays open.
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
    /**
     * Optional string prop; only the exact value "select" turns on select mode, and any other
     * value, including null, leaves the page in manage mode.
     */
    open var mode: String? by `$props`
    companion object {
        /**
         * Creates the page's reactive state and its action handlers, registers onShow and
         * onMounted, and returns the render function that reads that state.
         */
        var setup: (GenPagesSdkMallAddressList) -> Any? = fun(props: GenPagesSdkMallAddressList): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkMallAddressList
            val _cache = __ins.renderCache
            val ui = useUi()
            // loading starts true, so the loading view shows and onShow skips its refetch until
            // the first fetch started in onMounted has finished.
            val loading = ref(true)
            val addresses = ref<UTSArray<AddressListItem>>(_uA())
            val isSelectMode = ref(false)
            // These hold the id of the address whose default change or deletion is in progress,
            // and null means none; the template compares them with each row's id to show a spinner
            // on that one row.
            val settingDefaultId = ref<Any?>(null)
            val deletingId = ref<Any?>(null)
            // item waiting for the answer of the delete confirm dialog
            var pendingDeleteItem: AddressListItem? = null
            // Copies every field one to one and adds formattedAddress from formatAddressText, so
            // the template only prints stored text and never formats while rendering.
            fun mapAddressItem(address: Address): AddressListItem {
                return AddressListItem(addressId = address.addressId, realName = address.realName, phone = address.phone, province = address.province, city = address.city, district = address.district, detail = address.detail, isDefault = address.isDefault, area = address.area, latitude = address.latitude, longitude = address.longitude, formattedAddress = formatAddressText(address))
            }
            // Sets loading, awaits the full list, replaces the array in one assignment and then
            // clears loading. If the awaited call throws, the returned promise rejects and loading
            // keeps the value true. The callers here do not await this promise.
            fun fetchAddresses(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    loading.value = true
                    val fetched = await(getAddressList())
                    addresses.value = fetched.map(fun(address: Address): AddressListItem {
                        return mapAddressItem(address)
                    }
                    )
                    loading.value = false
                })
            }
            // Builds a new item that equals the given one except for isDefault, which becomes 1
            // for true and 0 for false; the template treats only the value 1 as the default.
            fun copyAddressListItem(item: AddressListItem, isDefault: Boolean): AddressListItem {
                return AddressListItem(addressId = item.addressId, realName = item.realName, phone = item.phone, province = item.province, city = item.city, district = item.district, detail = item.detail, isDefault = if (isDefault) {
                    1
                } else {
                    0
                }
                , area = item.area, latitude = item.latitude, longitude = item.longitude, formattedAddress = item.formattedAddress)
            }
            // A repeated tap on the address that is already being set is ignored. settingDefaultId
            // also drives that row's spinner. Only when setDefaultAddress resolves true is the
            // local list rewritten, without a refetch.
            fun onSetDefault(addressId: Any): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    if (numberEquals(settingDefaultId.value, addressId)) {
                        return@w
                    }
                    settingDefaultId.value = addressId
                    val ok: Boolean = await(setDefaultAddress(addressId))
                    if (ok) {
                        showToast(ShowToastOptions(title = "\u8bbe\u7f6e\u6210\u529f", icon = "none"))
                        // ids are compared by their string form
                        val selectedId = "" + addressId.toString(10)
                        // Every item is rebuilt so that the chosen one gets 1 and all others get
                        // 0. For example, ids 3, 7 and 9 with addressId 7 become 0, 1 and 0, which
                        // also clears the previous default.
                        val updated = _uA<AddressListItem>()
                        run {
                            var i: Number = 0
                            while(i < addresses.value.length) {
                                val item = addresses.value[i]
                                val nextDefault = "" + item.addressId.toString(10) == selectedId
                                updated.push(copyAddressListItem(item, nextDefault))
                                i++
                            }
                        }
                        // Replacing the whole array in one assignment lets the template redraw
                        // with all the new flags at once.
                        addresses.value = updated
                    }
                    // Reached whether the call returned true or false, so the spinner stops and
                    // the row can be tapped again.
                    settingDefaultId.value = null
                })
            }
            // Logs the tap, then opens the edit page, passing "select" on in select mode and an
            // empty string otherwise.
            fun onEdit(addressId: Any) {
                trackMallEvent("address", "edit_click", _uO("addressId" to addressId))
                navigateToAddressEdit(addressId, if (isSelectMode.value) {
                    "select"
                } else {
                    ""
                }
                )
            }
            // Marks the row as deleting so that its button shows loading, then awaits
            // deleteAddress. On success it shows a toast and starts a refetch without awaiting it,
            // so deletingId is cleared before the new list arrives. On a false result the list is
            // left as it is.
            fun onConfirmDelete(item: AddressListItem): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    deletingId.value = item.addressId
                    val ok: Boolean = await(deleteAddress(item.addressId))
                    if (ok) {
                        showToast(ShowToastOptions(title = "\u5730\u5740\u5df2\u5220\u9664", icon = "success"))
                        fetchAddresses()
                    }
                    deletingId.value = null
                })
            }
            // Only the action "confirm" deletes; any other action string ends here.
            fun onDeleteConfirm(action: String, item: AddressListItem) {
                if (action != "confirm") {
                    return
                }
                onConfirmDelete(item)
            }
            // Takes the stored item and clears it before acting, so a second callback from the
            // same dialog finds null and does nothing, and a later dialog never reuses an old
            // item.
            fun onConfirmDeleteDialogAction(action: String) {
                val item = pendingDeleteItem
                pendingDeleteItem = null
                if (item == null) {
                    return
                }
                onDeleteConfirm(action, item)
            }
            // Deleting takes two steps: the item is parked in pendingDeleteItem, and the confirm
            // dialog's onConfirm callback returns an action string that passes through
            // onConfirmDeleteDialogAction and onDeleteConfirm to onConfirmDelete.
            fun onDelete(item: AddressListItem) {
                trackMallEvent("address", "delete_click", _uO("addressId" to item.addressId))
                pendingDeleteItem = item
                // The dialog message is built from the item's realName, so each dialog names the
                // address owner.
                ui.showConfirm(ClConfirmOptions(title = "\u786e\u8ba4\u5220\u9664\u5730\u5740", message = "\u786e\u5b9a\u8981\u5220\u9664 " + item.realName + " \u7684\u5730\u5740\u5417\uff1f\u6b64\u64cd\u4f5c\u4e0d\u53ef\u6062\u590d\u3002", onConfirm = fun(action: String){
                    onConfirmDeleteDialogAction(action)
                }
                , confirmText = "\u786e\u8ba4\u5220\u9664"))
            }
            // Logs the tap and opens the add page, passing "select" on in select mode and an empty
            // string otherwise, the same as onEdit.
            fun onAddAddress() {
                trackMallEvent("address", "add_click", _uO())
                navigateToAddressAdd(if (isSelectMode.value) {
                    "select"
                } else {
                    ""
                }
                )
            }
            // Refetches when the page comes back into view, for example after returning from the
            // add or edit page. It skips while loading is true, so it does not overlap the first
            // load or a fetch that is still running.
            onShow(fun(){
                if (loading.value) {
                    return
                }
                fetchAddresses()
            }
            )
            // ensureDevSdkInit runs before the first fetch. isSelectMode is set from the prop only
            // here.
            onMounted(fun(){
                ensureDevSdkInit()
                isSelectMode.value = props.mode == "select"
                fetchAddresses()
            }
            )
            // Renders the navbar, whose title depends on select mode, then one of three keyed
            // bodies (the loading view with key 0, the empty state with key 1, the list with key
            // 2), then the footer.
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_footer = resolveEasyComponent("cl-footer", GenUniModulesCoolUiComponentsClFooterClFooterClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                return _cV(_component_cl_page, _uM("pt" to _uO("className" to "address-list-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cV(unref(GenComponentsMallMallNavbarClass), _uM("title" to if (isSelectMode.value) {
                            "\u9009\u62e9\u6536\u8d27\u5730\u5740"
                        } else {
                            "\u6536\u8d27\u5730\u5740"
                        }
                        , "showBack" to true), null, 8, _uA(
                            "title"
                        )),
                        if (isTrue(loading.value)) {
                            // Shown while any fetch runs, including refetches, so the list is
                            // hidden during a reload.
                            _cE("view", _uM("key" to 0, "class" to "mall-u-loading"), _uA(
                                _cV(_component_cl_loading)
                            ))
                        } else if (numberEquals(addresses.value.length, 0)) {
                            // Shown only when loading has finished and the list has zero entries.
                            _cV(unref(GenComponentsMallMallEmptyStateClass), _uM("key" to 1, "text" to "\u6682\u65e0\u5730\u5740", "subtitle" to "\u60a8\u8fd8\u6ca1\u6709\u6dfb\u52a0\u6536\u8d27\u5730\u5740\u54e6\uff5e"))
                        } else {
                            _cE("view", _uM("key" to 2, "class" to "address-list__content"), _uA(
                                _cE(Fragment, null, RenderHelpers.renderList(addresses.value, fun(item, _, __index, _cached): Any {
                                    return _cE("view", _uM(
                                        "key" to item.addressId,
                                        "class" to _nC(_uA(
                                            "address-list__card",
                                            _uM("address-list__card--default" to numberEquals(item.isDefault, 1), "address-list__card--selectable" to isSelectMode.value)
                                        )),
                                        "onClick" to fun(){
                                            // Card taps matter only in select mode. There the item
                                            // is turned into an Address with toAddress, stored
                                            // with setSelectedAddress, and the page navigates
                                            // back. In manage mode the tap is ignored.
                                            if (!isSelectMode.value) {
                                                return
                                            }
                                            trackMallEvent("address", "select", _uO("addressId" to item.addressId))
                                            setSelectedAddress(item.toAddress())
                                            navigateBack(null)
                                        }
                                    ), _uA(
                                        _cE("view", _uM("class" to "address-list__card-body"), _uA(
                                            _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-mall-title font-medium mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD("${item.realName} ${item.phone}")
                                                )
                                            }
                                            ), "_" to 2), 1024),
                                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-title opacity-70")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(item.formattedAddress)
                                                )
                                            }
                                            ), "_" to 2), 1024)
                                        )),
                                        _cE("view", _uM("class" to "address-list__actions"), _uA(
                                            _cE("view", _uM("class" to "address-list__action-left"), _uA(
                                                if (numberEquals(item.isDefault, 1)) {
                                                    _cE("view", _uM("key" to 0, "class" to "address-list__default-checked"), _uA(
                                                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-price")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                            return _uA(
                                                                "\u9ed8\u8ba4"
                                                            )
                                                        }
                                                        ), "_" to 1))
                                                    ))
                                                } else {
                                                    // The "stop" modifier keeps this tap from reaching
                                                    // the card's click handler, which in select mode
                                                    // would pick the address and leave the page; the
                                                    // edit and delete buttons use it for the same
                                                    // reason.
                                                    _cE("view", _uM("key" to 1, "class" to "address-list__set-default", "onClick" to withModifiers(fun(){
                                                        onSetDefault(item.addressId)
                                                    }
                                                    , _uA(
                                                        "stop"
                                                    ))), _uA(
                                                        if (numberEquals(settingDefaultId.value, item.addressId)) {
                                                            _cV(_component_cl_loading, _uM("key" to 0, "pt" to _uO("className" to "address-list__inline-loading")))
                                                        } else {
                                                            _cV(_component_cl_text, _uM("key" to 1, "size" to 16, "pt" to _uO("className" to "text-mall-title")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                                return _uA(
                                                                    "\u8bbe\u4e3a\u9ed8\u8ba4"
                                                                )
                                                            }
                                                            ), "_" to 1))
                                                        }
                                                    ), 8, _uA(
                                                        "onClick"
                                                    ))
                                                }
                                            )),
                                            _cE("view", _uM("class" to _nC(_uA(
                                                "address-list__action-btns",
                                                _uM("address-list__action-btns--light" to numberEquals(item.isDefault, 1))
                                            ))), _uA(
                                                _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "pt" to _uO("className" to "address-list__action-btn"), "onClick" to withModifiers(fun(){
                                                    onEdit(item.addressId)
                                                }
                                                , _uA(
                                                    "stop"
                                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "\u7f16\u8f91"
                                                    )
                                                }
                                                ), "_" to 2), 1032, _uA(
                                                    "onClick"
                                                )),
                                                _cV(_component_cl_button, _uM("size" to "small", "text" to "", "border" to "", "loading" to numberEquals(deletingId.value, item.addressId), "pt" to _uO("className" to "address-list__action-btn ml-2"), "onClick" to withModifiers(fun(){
                                                    onDelete(item)
                                                }
                                                , _uA(
                                                    "stop"
                                                ))), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                    return _uA(
                                                        "\u5220\u9664"
                                                    )
                                                }
                                                ), "_" to 2), 1032, _uA(
                                                    "loading",
                                                    "onClick"
                                                ))
                                            ), 2)
                                        ))
                                    ), 10, _uA(
                                        "onClick"
                                    ))
                                }
                                ), 128)
                            ))
                        },
                        if (isTrue(!loading.value)) {
                            // The footer with the add button appears only after loading ends;
                            // otherwise a comment node holds its place.
                            _cV(_component_cl_footer, _uM("key" to 3), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(_component_cl_button, _uM("size" to "large", "pt" to _uO("className" to "mall-btn-brand w-full", "label" to _uO("color" to "white")), "onClick" to ::onAddAddress), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "\u6dfb\u52a0\u65b0\u5730\u5740"
                                        )
                                    }
                                    ), "_" to 1))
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
        ;
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares mode as an optional String, with no emits, injections or locally registered
         * components.
         */
        var props = _nP(_uM("mode" to _uM("type" to "String", "required" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Normalized once, on first access, from styles0, whose getter builds a new map on every
         * read.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // All entries are plain class styles except address-list__action-btn. It has a
                // base entry under an empty key and one under the parent selector
                // .address-list__action-btns--light, which overrides the background to white.
                return _uM("address-list-page" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")), "mall-u-loading" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "alignItems" to "center", "justifyContent" to "center", "paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)), "address-list__content" to _pS(_uM("paddingBottom" to "24rpx")), "address-list__card" to _pS(_uM("paddingTop" to "32rpx", "paddingRight" to "24rpx", "paddingBottom" to "32rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)", "borderBottomWidth" to "1rpx", "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)")), "address-list__card--default" to _pS(_uM("backgroundColor" to "rgba(255,237,234,1)")), "address-list__card-body" to _pS(_uM("marginBottom" to "24rpx")), "address-list__actions" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "minHeight" to "64rpx")), "address-list__action-left" to _pS(_uM("flexDirection" to "row", "alignItems" to "center")), "address-list__action-btns" to _pS(_uM("flexDirection" to "row", "alignItems" to "center")), "address-list__action-btn" to _uM("" to _uM("minWidth" to "104rpx", "backgroundColor" to "rgba(242,243,245,1)"), ".address-list__action-btns--light " to _uM("backgroundColor" to "rgba(255,255,255,1)")), "address-list__inline-loading" to _pS(_uM("width" to "32rpx", "height" to "32rpx")))
            }
    }
}
