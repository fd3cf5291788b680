/*
 * Renders a sort bar: a row of option labels built from the options prop, with every option whose
 * value equals activeValue highlighted, and an optional icon that switches between grid and list
 * view. setup creates the tap handlers once and returns a render function that reads props through
 * _ctx each time it runs. Handlers only emit events: sortchange carries the tapped value, and
 * toggleview carries the opposite of viewMode. The parent must pass back a new activeValue or
 * viewMode for the highlight or the icon to change.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

open class GenComponentsMallMallSortBar : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }
    /**
     * These four values come from the parent through $props, and their defaults are declared in
     * props below.
     */
    open var options: UTSArray<SortOption> by `$props`
    open var activeValue: String by `$props`
    open var showToggle: Boolean by `$props`
    open var viewMode: String by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallSortBar) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallMallSortBar;
            val _cache = __ins.renderCache;
            val gridIconSrc = "/static/mall/images/grid.svg";
            val listIconSrc = "/static/mall/images/line.svg";
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread);
            }
            fun gen_onOptionTap_fn(value: String) {
                // Tapping the option that is already active emits nothing. For example, with
                // activeValue "star", tapping "star" is ignored and tapping "sales" emits
                // SortChangePayload("sales").
                if (value != __props.activeValue) {
                    emit("sortchange", SortChangePayload(value));
                }
            }
            val onOptionTap = ::gen_onOptionTap_fn;
            fun gen_onToggle_fn() {
                // Switches between grid and list layout
                val next: String = if (__props.viewMode == "grid") "list" else "grid";
                // Any viewMode other than "grid", including an unexpected string, makes next
                // "grid". So "grid" gives "list", and "list" gives "grid".
                emit("toggleview", ViewModeChangePayload(next));
            }
            val onToggle = ::gen_onToggle_fn;
            return fun(): Any? {
                // Both child components are resolved again on every render, not once in setup.
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass);
                return _cE("view", _uM("class" to "mall-sort-bar"), _uA(
                    _cE("view", _uM("class" to "mall-sort-bar__options"), _uA(
                        _cE(Fragment, null, RenderHelpers.renderList(_ctx.options, fun(option, __key, __index, _cached): Any {
                            // option.value serves as both the list key and the active test, so
                            // duplicate values would give items the same key and highlight all of
                            // them together. The active option also gets the text-mall-price text
                            // class instead of text-mall-body.
                            return _cE("view", _uM("key" to option.value, "class" to _nC(_uA(
                                "mall-sort-bar__option",
                                _uM("mall-sort-bar__option--active" to (option.value == _ctx.activeValue))
                            )), "onClick" to fun(){
                                onOptionTap(option.value);
                            }), _uA(
                                _cV(_component_cl_text, _uM("size" to 19, "pt" to _uO("className" to if (option.value == _ctx.activeValue) {
                                    "text-mall-price";
                                } else {
                                    "text-mall-body";
                                })), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(option.label)
                                    );
                                }), "_" to 2), 1032, _uA(
                                    "pt"
                                ))
                            ), 10, _uA(
                                "onClick"
                            ));
                        }), 128)
                    )),
                    if (isTrue(_ctx.showToggle)) {
                        // The toggle is rendered only when showToggle is true. Its onClick is the
                        // shared onToggle handler, so no per-render closure is created for it.
                        _cE("view", _uM("key" to 0, "class" to "mall-sort-bar__toggle", "onClick" to onToggle), _uA(
                            _cV(_component_cl_image, _uM("class" to "mall-sort-bar__toggle-icon", "src" to if (_ctx.viewMode == "grid") {
                                gridIconSrc;
                            } else {
                                listIconSrc;
                            }, "mode" to "aspectFit", "width" to "34rpx", "height" to "36rpx"), null, 8, _uA(
                                "src"
                            ))
                        ));
                    } else {
                        // When showToggle is false, this comment placeholder fills the toggle's
                        // position among the bar's children.
                        _cC("v-if", true);
                    }
                ));
            }
            ;
        }
        var name = "mall-sort-bar";
        /**
         * The lazy delegate builds the normalized style map once on first access. styles0 rebuilds
         * its map on every read.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                GenComponentsMallMallSortBar.styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The toggle's -16rpx right margin cancels its own 16rpx padding, so the icon's
                // right edge lines up with the bar's 32rpx right padding.
                return _uM("mall-sort-bar" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "paddingTop" to "12rpx", "paddingRight" to "32rpx", "paddingBottom" to "12rpx", "paddingLeft" to "32rpx", "backgroundColor" to "rgba(255,255,255,1)")), "mall-sort-bar__options" to _pS(_uM("flexDirection" to "row", "alignItems" to "center")), "mall-sort-bar__option" to _pS(_uM("marginRight" to "32rpx")), "mall-sort-bar__toggle" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to "16rpx", "paddingBottom" to "16rpx", "paddingLeft" to "16rpx", "marginRight" to "-16rpx")), "mall-sort-bar__toggle-icon" to _pS(_uM("width" to "34rpx", "height" to "35rpx")));
            }
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        /**
         * These are the only two events that setup emits.
         */
        var emits: Map<String, Any?> = _uM("sortchange" to null, "toggleview" to null);
        /**
         * The options default is a factory, so each instance gets a fresh three-item array. Its
         * first value, "star", equals the default activeValue, so with no props the first option
         * is highlighted.
         */
        var props = 
_nP(_uM("options" to _uM("type" to "Array", "default" to fun(): UTSArray<SortOption> {
    return _uA(
        SortOption(label = "综合", value = "star"),
        SortOption(label = "销量", value = "sales"),
        SortOption(label = "价格", value = "price_asc")
    );
}),
"activeValue" to _uM("type" to "String", "default" to "star"),
"showToggle" to _uM("type" to "Boolean", "default" to true),
"viewMode" to _uM("type" to "String", "default" to "grid")))
;
        /**
         * All four props are listed here, so each one is cast to its declared type.
         */
        var propsNeedCastKeys = _uA(
            "options",
            "activeValue",
            "showToggle",
            "viewMode"
        );
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
