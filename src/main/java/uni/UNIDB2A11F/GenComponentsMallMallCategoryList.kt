/*
 * Renders a horizontal strip of mall categories by handing cl-tabs a list built from the
 * categories prop, with slot content that draws an image over a label for each tab. Setup reads
 * two theme colors once and wraps the tab list in a computed value, then returns the render
 * function that uses both. The highlighted tab follows the activeId prop, and the component holds
 * no selection state of its own. When cl-tabs reports a change, the value is turned into an
 * integer and emitted as a "change" event carrying a CategoryChangePayload.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.withScopedSlotCtx
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.toString

/**
 * The categories and activeId properties are delegated to $props, so they always reflect the props
 * the parent passes in.
 */
open class GenComponentsMallMallCategoryList : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins){
    }
    open var `categories`: UTSArray<Category> by `$props`;
    open var `activeId`: Number by `$props`;
    companion object {
        /**
         * Setup runs once per instance and returns the render function. The colors and the
         * computed list stay shared across every later render.
         */
        var setup = fun(__props: GenComponentsMallMallCategoryList): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallMallCategoryList;
            val _cache = __ins.renderCache;
            // The colors are looked up once here and unwrapped with unref on each render, so no
            // lookup is repeated per render.
            val mallPriceColor = getColor("mall-price");
            val mallSecondaryColor = getColor("mall-secondary");
            // The list is recomputed only when categories changes. An empty categories array
            // yields an empty tab list.
            val tabsList = computed<UTSArray<ClTabsItem>>(fun(): UTSArray<ClTabsItem> {
                val list = UTSArray<ClTabsItem>();
                for(category in __props.categories){
                    // storeCategoryId becomes the tab value. That value is matched against
                    // activeId through modelValue and is the value handed back on change. Each pic
                    // holds whatever strOrEmpty returns for the category's pic.
                    list.push(ClTabsItem(label = category.cateName, value = category.storeCategoryId, disabled = false, pic = strOrEmpty(category.pic)));
                }
                return list;
            }
            );
            return fun(): Any? {
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass);
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_tabs = resolveEasyComponent("cl-tabs", GenUniModulesCoolUiComponentsClTabsClTabsClass);
                // modelValue is bound straight to activeId, so the parent must update activeId
                // after a change event for the highlight to move.
                return _cV(_component_cl_tabs, _uM("class" to "mall-category-list", "modelValue" to _ctx.activeId, "list" to tabsList.value, "height" to "240rpx", "gutter" to "15rpx", "show-line" to false, "color" to unref(mallPriceColor), "unColor" to unref(mallSecondaryColor), "pt" to _uO("className" to "mall-category-list__tabs", "item" to _uO("className" to "mall-category-list__cl-item")), "onChange" to fun(kVal: Any?) {
                    _emitChange(__ins, kVal as Any);
                }), _uM("item" to withScopedSlotCtx(fun(__slotParam: GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem): UTSArray<Any> {
                    // cl-tabs calls this slot once per tab, passing the tab item and whether it is
                    // the selected one.
                    val item = __slotParam.item;
                    val active = __slotParam.active;
                    return _uA(
                        _cE("view", _uM("class" to "mall-category-list__item"), _uA(
                            _cE("view", _uM("class" to _nC(_uA(
                                "mall-category-list__icon-wrap",
                                _uM("mall-category-list__icon-wrap--active" to active)
                            ))), _uA(
                                if (numberEquals(item.value, 0)) {
                                    // A tab whose value equals 0 gets a fixed image instead of its
                                    // own pic. The key values 0 and 1 keep the two image branches
                                    // distinct.
                                    _cV(_component_cl_image, _uM<String, Any?>("key" to 0, "src" to "https://assets.example/wechat/category-all.png", "mode" to "aspectFit", "width" to "96rpx", "height" to "96rpx"));
                                } else {
                                    item.pic?.length;
                                    // A null pic falls back to an empty src. src is the only prop
                                    // listed as dynamic here.
                                    _cV(_component_cl_image, _uM<String, Any?>("key" to 1, "src" to (item.pic ?: ""), "mode" to "aspectFit", "width" to "96rpx", "height" to "96rpx"), null, 8 /* PROPS */, _uA<String>(
                                        "src"
                                    ));
                                }
                            ), 2 /* CLASS */),
                            _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to if (active) {
                                "text-mall-price"
                            } else {
                                "text-mall-secondary"
                            })), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                // The label is converted to display text, and its color class
                                // switches between price and secondary depending on active.
                                return _uA(
                                    _tD(item.label)
                                );
                            }
                            ), "_" to 2), 1032 /* PROPS, DYNAMIC_SLOTS */, _uA<String>(
                                "pt"
                            ))
                        ))
                    );
                }
                ), "_" to 1), 8 /* PROPS */, _uA<String>(
                    "modelValue",
                    "list",
                    "color",
                    "unColor",
                    "onChange"
                ));
            }
            ;
        }
        ;
        var name = "mall-category-list";
        /**
         * The lazy delegate normalizes styles0 only on first access and reuses the result after
         * that.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ));
        }
        ;
        /**
         * The getter builds a fresh map on every read. The active modifier adds a 2rpx red border
         * and a tinted background on top of the base icon-wrap style.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-category-list" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)")), "mall-category-list__tabs" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to 0, "paddingBottom" to "16rpx", "paddingLeft" to 0)), "mall-category-list__item" to _pS(_uM("alignItems" to "center")), "mall-category-list__icon-wrap" to _pS(_uM("borderTopLeftRadius" to "48rpx", "borderTopRightRadius" to "48rpx", "borderBottomRightRadius" to "48rpx", "borderBottomLeftRadius" to "48rpx", "alignItems" to "center", "justifyContent" to "center", "marginBottom" to "8rpx", "backgroundColor" to "rgba(245,245,245,1)")), "mall-category-list__icon-wrap--active" to _pS(_uM("borderTopWidth" to "2rpx", "borderRightWidth" to "2rpx", "borderBottomWidth" to "2rpx", "borderLeftWidth" to "2rpx", "borderTopColor" to "rgba(255,0,0,1)", "borderRightColor" to "rgba(255,0,0,1)", "borderBottomColor" to "rgba(255,0,0,1)", "borderLeftColor" to "rgba(255,0,0,1)", "backgroundColor" to "rgba(255,237,234,1)")));
            }
        ;
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any>> = _uM();
        /**
         * "change" is the only event declared here.
         */
        var emits: Map<String, Any?> = _uM("change" to null);
        /**
         * The categories default builds a new empty array per instance. activeId defaults to 0,
         * which selects the tab whose value is 0.
         */
        var props = _nP(_uM("categories" to _uM("type" to "Array", "default" to fun(): UTSArray<Category> {
            return UTSArray<Category>();
        }
        ), "activeId" to _uM("type" to "Number", "default" to 0)));
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "categories",
            "activeId"
        );
        var components: Map<String, CreateVueComponent> = _uM();
        /**
         * Forwards the name and any arguments unchanged to the instance's emit.
         */
        private fun _emitEvent(`__ins`: ComponentInternalInstance, name: String, vararg args: Any) {
            `__ins`.emit(name, *args);
        }
        private fun _emitChange(`__ins`: ComponentInternalInstance, value: Any) {
            // The value is rendered in base 10, prefixed with an empty string and parsed back. For
            // example, 12 gives "12" and then 12, so the payload always carries an integer id.
            this._emitEvent(`__ins`, "change", CategoryChangePayload(parseInt("" + value.toString(10))));
        }
    }
}
