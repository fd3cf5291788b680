/*
 * Renders a single shop row: a round avatar (image or one-character initial), the shop name, an
 * optional right arrow, and optional status text at the end. Six props live in the instance's
 * `$props` map and are read through typed accessors. The `setup` function builds computed values
 * from those props and returns a render function that chooses between the branches. Tapping the
 * shop area emits `shoptap` with the row's `merId`.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

open class GenComponentsMallMallShopRow : VueComponent {
    /**
     * Every delegate points at the same `$props` map, so each accessor below reads and writes one
     * key in that shared map.
     */
    constructor(__ins: ComponentInternalInstance) : super(__ins){
        merAvatarDelegate = `$props`
        merNameDelegate = `$props`
        merIdDelegate = `$props`
        statusTextDelegate = `$props`
        statusStyleDelegate = `$props`
        showArrowDelegate = `$props`
    }
    private val merAvatarDelegate : Map<String, Any?>
    open var merAvatar: String
        get() {
            // The cast relies on the `props` default (an empty string), so the value is non-null
            // even when the parent passes nothing.
            return merAvatarDelegate["merAvatar"] as String
        }
        set(newValue) {
            merAvatarDelegate["merAvatar"] = newValue
        }
    private val merNameDelegate : Map<String, Any?>
    open var merName: String
        get() {
            return merNameDelegate["merName"] as String
        }
        set(newValue) {
            merNameDelegate["merName"] = newValue
        }
    private val merIdDelegate : Map<String, Any?>
    /**
     * Has no declared type in `props`, so any value, including the default null, goes through to
     * the tap payload unchanged.
     */
    open var merId: Any?
        get() {
            return merIdDelegate["merId"]
        }
        set(newValue) {
            merIdDelegate["merId"] = newValue
        }
    private val statusTextDelegate : Map<String, Any?>
    open var statusText: String
        get() {
            return statusTextDelegate["statusText"] as String
        }
        set(newValue) {
            statusTextDelegate["statusText"] = newValue
        }
    private val statusStyleDelegate : Map<String, Any?>
    open var statusStyle: String
        get() {
            return statusStyleDelegate["statusStyle"] as String
        }
        set(newValue) {
            statusStyleDelegate["statusStyle"] = newValue
        }
    private val showArrowDelegate : Map<String, Any?>
    open var showArrow: Boolean
        get() {
            return showArrowDelegate["showArrow"] as Boolean
        }
        set(newValue) {
            showArrowDelegate["showArrow"] = newValue
        }
    companion object {
        /**
         * Runs once per instance. The computed values and the tap handler are created here and
         * captured by the returned render closure, which runs on every re-render.
         */
        var setup: (__props: GenComponentsMallMallShopRow) -> Any? = fun(__props: GenComponentsMallMallShopRow): Any? {
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy!! as GenComponentsMallMallShopRow
            val __cache = __ins.renderCache
            val hasAvatar = computed<Boolean>(fun(): Boolean {
                // With the default empty `merAvatar` this is false, so the avatar falls back to
                // the initial.
                return __props.merAvatar != null && __props.merAvatar.length > 0
            }
            )
            val initial = computed<String>(fun(): String {
                // Only the first character is shown. If the `strOr` result is empty, the same
                // fallback literal is returned instead.
                val s = strOr(__props.merName, "店")
                if (s.isNotEmpty()) {
                    return s.substring(0, 1)
                }
                return "店"
            }
            )
            val statusClass = computed<String>(fun(): String {
                // Only these three `statusStyle` values get the price colour. Anything else, such
                // as the default "default", gets the dimmed title colour at 70% opacity.
                if (__props.statusStyle == "pending" || __props.statusStyle == "send" || __props.statusStyle == "receive") {
                    return "mall-shop-row__status font-medium text-mall-price"
                }
                return "mall-shop-row__status font-medium text-mall-title opacity-70"
            }
            )
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            fun gen_onShopTap_fn() {
                // The payload carries only `merId`. Name and avatar are not sent.
                emit("shoptap", ShopTapPayload(__props.merId))
            }
            val onShopTap = ::gen_onShopTap_fn
            return fun(): Any? {
                val _component_cl_image = resolveEasyComponent("cl-image", genUniModulesCoolUiComponentsClImageClImageClass)
                val _component_cl_text = resolveEasyComponent("cl-text", genUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_icon = resolveEasyComponent("cl-icon", genUniModulesCoolUiComponentsClIconClIconClass)
                return _cE("view", _uM("class" to "mall-shop-row"), _uA(
                    _cE("view", _uM("class" to "mall-shop-row__shop", "onClick" to withModifiers(onShopTap, _uA(
                        "stop"
                    ))), _uA(
                        _cE("view", _uM("class" to "mall-shop-row__avatar"), _uA(
                            if (isTrue(hasAvatar.value)) {
                                // Keys 0 and 1 tell the image and text branches apart, so
                                // switching `hasAvatar` replaces the node instead of patching it.
                                // The flag 8 with `["src"]` marks `src` as the only prop that
                                // changes.
                                _cV(_component_cl_image, _uM("key" to 0, "class" to "mall-shop-row__avatar-img", "src" to __ctx.merAvatar, "mode" to "aspectFill", "width" to 44, "height" to 44), null, 8, _uA(
                                    "src"
                                ))
                            } else {
                                // The avatar box is 44rpx with a 22rpx radius on every corner, so
                                // this initial sits in a circle on the peach background.
                                _cV(_component_cl_text, _uM("key" to 1, "size" to 11, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(initial.value)
                                    )
                                }
                                ), "_" to 1))
                            }
                        )),
                        _cV(_component_cl_text, _uM("ellipsis" to "", "size" to 16, "pt" to _uO("className" to "mall-shop-row__name text-mall-title font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _tD(__ctx.merName)
                            )
                        }
                        ), "_" to 1)),
                        if (isTrue(__ctx.showArrow)) {
                            // The arrow is drawn only when `showArrow` is true. The default is
                            // false.
                            _cV(_component_cl_icon, _uM("key" to 0, "class" to "mall-shop-row__arrow", "name" to "arrow-right-s-line", "size" to 18, "pt" to _uO("className" to "text-mall-title dark-colon-text-surface-50")))
                        } else {
                            // The comment placeholder keeps the child count stable when the arrow
                            // is hidden.
                            _cC("v-if", true)
                        }
                    )),
                    if (__ctx.statusText.length > 0) {
                        // Status text appears only when it is non-empty. Its class comes from
                        // `statusClass`, which is why `pt` is listed as the dynamic prop.
                        _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to statusClass.value)), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _tD(__ctx.statusText)
                            )
                        }
                        ), "_" to 1), 8, _uA(
                            "pt"
                        ))
                    } else {
                        // Holds the slot of the hidden status text so sibling positions do not
                        // shift.
                        _cC("v-if", true)
                    }
                ))
            }
        }
        var name = "mall-shop-row"
        /**
         * Built lazily, so `styles0` is normalised once on first access and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // `flexBasis` 0% plus `minWidth` 0 let the shop area shrink, so the name can be
                // cut off with an ellipsis. Meanwhile the avatar, arrow and status use
                // `flexShrink` 0 to keep their size.
                return _uM("mall-shop-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between")), "mall-shop-row__shop" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "minWidth" to 0)), "mall-shop-row__avatar" to _pS(_uM("width" to "44rpx", "height" to "44rpx", "borderTopLeftRadius" to "22rpx", "borderTopRightRadius" to "22rpx", "borderBottomRightRadius" to "22rpx", "borderBottomLeftRadius" to "22rpx", "backgroundColor" to "rgba(251,215,189,1)", "alignItems" to "center", "justifyContent" to "center", "overflow" to "hidden", "flexShrink" to 0)), "mall-shop-row__avatar-img" to _pS(_uM("width" to "100%", "height" to "100%")), "mall-shop-row__name" to _pS(_uM("marginLeft" to "12rpx", "flexShrink" to 1, "minWidth" to 0)), "mall-shop-row__arrow" to _pS(_uM("flexShrink" to 0, "marginLeft" to "4rpx")), "mall-shop-row__status" to _pS(_uM("flexShrink" to 0, "marginLeft" to "16rpx", "lineHeight" to "44rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * `shoptap` is the only event the component declares.
         */
        var emits: Map<String, Any?> = _uM("shoptap" to null)
        /**
         * These defaults are what the non-null casts in the accessors depend on. For example,
         * `statusStyle` falls back to "default" and `showArrow` to false.
         */
        var props = _nP(_uM("merAvatar" to _uM("type" to "String", "default" to ""), "merName" to _uM("type" to "String", "default" to "店铺"), "merId" to _uM("default" to null), "statusText" to _uM("type" to "String", "default" to ""), "statusStyle" to _uM("type" to "String", "default" to "default"), "showArrow" to _uM("type" to "Boolean", "default" to false)))
        var propsNeedCastKeys = _uA(
            "merAvatar",
            "merName",
            "merId",
            "statusText",
            "statusStyle",
            "showArrow"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
