/*
 * Renders a tab bar with eleven fixed entries, which can be pinned to the top of the screen with
 * an optional spacer under it, and turns each tab choice into a navigation call instead of
 * changing its own state. Setup builds the tab list and the computed colors and sizes once, then
 * returns a render function that reads them on every render. Empty color props fall back to theme
 * colors, and the top safe-area height sets both the bar's top padding and the spacer's height.
 * The highlighted tab comes only from activeTab, and the change handler never writes it back.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

open class GenComponentsSdkSdkMainTabs : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }
    /**
     * Value of the selected tab, passed to cl-tabs as modelValue. The change handler also compares
     * against it, so picking the current tab again does nothing.
     */
    open var activeTab: String by `$props`
    open var activeTextClass: String by `$props`
    open var inactiveTextClass: String by `$props`
    open var tabColor: String by `$props`
    open var tabUnColor: String by `$props`
    open var barClass: String by `$props`
    /**
     * When true, the bar gets the fixed class. Together with showPlaceholder, it also makes the
     * spacer render.
     */
    open var fixed: Boolean by `$props`
    open var showPlaceholder: Boolean by `$props`
    /**
     * When false, the top inset is taken as 0. This drops both the bar's top padding and that part
     * of the spacer's height.
     */
    open var safeAreaTop: Boolean by `$props`
    companion object {
        var setup = fun(__props: GenComponentsSdkSdkMainTabs): Any {
            val __ins = getCurrentInstance()!!;
            val __ctx = __ins.proxy;
            val `$props` = __ctx as GenComponentsSdkSdkMainTabs;
            val _cache = __ins.renderCache;
            // The value strings are what the change handler matches on, and the labels appear only
            // through the item slot. A new value with no matching branch is passed unchanged to
            // notifyMainTabClick.
            val navigationTabItems = _uA(
                ClTabsItem(label = "家乐", value = "home"),
                ClTabsItem(label = "推荐", value = "recommend"),
                ClTabsItem(label = "购物", value = "mall"),
                ClTabsItem(label = "热播", value = "live"),
                ClTabsItem(label = "健康", value = "video_health"),
                ClTabsItem(label = "兴趣", value = "hobby"),
                ClTabsItem(label = "AI科技", value = "ai_tech"),
                ClTabsItem(label = "家政", value = "house_keeping"),
                ClTabsItem(label = "出行", value = "transport"),
                ClTabsItem(label = "超市到家", value = "takeaway_grocery"),
                ClTabsItem(label = "送餐", value = "takeaway_meal")
            );
            // Both fallbacks are read once during setup rather than inside the computed functions
            // below.
            val fallbackTabColor = getColor("mall-price");
            val fallbackUnColor = getColor("mall-title");
            // An empty string, which is the default, picks the fallback. For example, tabColor ""
            // gives the mall-price color, and any non-empty string is used as given.
            val computedColor = computed(fun(): String {
                return if (__props.tabColor.length > 0) {
                    __props.tabColor;
                } else {
                    fallbackTabColor;
                }
            }
            );
            val computedUnColor = computed(fun(): String {
                return if (__props.tabUnColor.length > 0) {
                    __props.tabUnColor;
                } else {
                    fallbackUnColor;
                }
            }
            );
            // Top inset in px. It returns 0 without querying the safe area when safeAreaTop is
            // false.
            val safeAreaHeightTop = computed(fun(): Number {
                if (!__props.safeAreaTop) {
                    return 0;
                }
                return getSafeAreaHeight("top");
            }
            );
            // The spacer height is the inset plus sdkMainTabBarHeight. With safeAreaTop false it
            // is just sdkMainTabBarHeight followed by "px".
            val barStylePlaceholder = computed(fun(): UTSJSONObject {
                return _uO("height" to safeAreaHeightTop.value + sdkMainTabBarHeight + "px");
            }
            );
            // The top padding moves the tabs below the inset while the bar's background still
            // reaches the top edge. The high zIndex keeps a fixed bar above the content.
            val barStyle = computed(fun(): UTSJSONObject {
                return _uO("paddingTop" to safeAreaHeightTop.value + "px", "zIndex" to 999);
            }
            );
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_tabs = resolveEasyComponent("cl-tabs", GenUniModulesCoolUiComponentsClTabsClTabsClass);
                return _cE("view", _uM("class" to "sdk-main-tabs-host"), _uA(
                    if (isTrue(`$props`.fixed && `$props`.showPlaceholder)) {
                        _cE("view", _uM("key" to 0, "class" to "sdk-main-tabs-placeholder", "style" to _nS(barStylePlaceholder.value)), null, 4);
                    } else {
                        _cC("v-if", true);
                    }
                    ,
                    _cE("view", _uM("class" to _nC(_uA("sdk-main-tabs-bar", _uA(`$props`.barClass, if (`$props`.fixed) {
                        "sdk-main-tabs-bar--fixed";
                    } else {
                        "";
                    }
                    ))), "style" to _nS(barStyle.value)), _uA(
                        _cV(_component_cl_tabs, _uM("class" to "sdk-main-tabs", "modelValue" to `$props`.activeTab, "list" to navigationTabItems, "height" to "88rpx", "gutter" to "20rpx", "fill" to false, "show-line" to true, "color" to computedColor.value, "unColor" to computedUnColor.value, "pt" to _uO("className" to "sdk-main-tabs__inner w-full", "line" to _uO("className" to "sdk-main-tabs__line bg-mall-price")), "onChange" to fun(value: Any){
                            // Turns the emitted value into a string so that it can be compared
                            // with activeTab and the literal tab values.
                            val selectedTab = ("" + value.toString(10));
                            if (selectedTab == __props.activeTab) {
                                return;
                            }
                            // "home" is the only branch that records a tracking event, and the
                            // only one that calls exit after notifying.
                            if (selectedTab == "home") {
                                trackEvent(TrackEvent("common", "main_tab", "home_click", _uO("tab" to selectedTab)));
                                notifyMainTabClick("homeUni");
                                exit(null);
                                return;
                            }
                            // "mall" calls redirectToMallHome and sends no notifyMainTabClick.
                            if (selectedTab == "mall") {
                                redirectToMallHome();
                                return;
                            }
                            // Each of the next branches maps a tab value to a different key name
                            // before notifying.
                            if (selectedTab == "recommend") {
                                notifyMainTabClick("tuiJ");
                                return;
                            }
                            if (selectedTab == "video_health") {
                                notifyMainTabClick("healthVideo");
                                return;
                            }
                            if (selectedTab == "hobby") {
                                notifyMainTabClick("interest");
                                return;
                            }
                            if (selectedTab == "ai_tech") {
                                notifyMainTabClick("aiTech");
                                return;
                            }
                            if (selectedTab == "house_keeping") {
                                notifyMainTabClick("housekeeping");
                                return;
                            }
                            if (selectedTab == "takeaway_grocery") {
                                notifyMainTabClick("takeawayGrocery");
                                return;
                            }
                            if (selectedTab == "takeaway_meal") {
                                notifyMainTabClick("takeawayMeal");
                                return;
                            }
                            // "live", "transport" and any unmatched value reach this line and are
                            // passed through as-is.
                            notifyMainTabClick(selectedTab);
                        }), _uM("item" to withScopedSlotCtx(fun(tab: GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem): UTSArray<Any>{
                            return _uA(
                                _cV(_component_cl_text, _uM("size" to 20, "pt" to _uO("className" to if (tab.active) {
                                    `$props`.activeTextClass;
                                } else {
                                    `$props`.inactiveTextClass;
                                }
                                )), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(tab.item.label)
                                    );
                                }
                                ), "_" to 2), 1032, _uA(
                                    "pt"
                                ))
                            );
                        }
                        ), "_" to 1), 8, _uA(
                            "modelValue",
                            "color",
                            "unColor",
                            "onChange"
                        ))
                    ), 6)
                ));
            }
            ;
        }
        ;
        var name = "sdk-main-tabs";
        /**
         * Built from styles0 on first access.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any>> = _uM();
        var emits: Map<String, Any> = _uM();
        /**
         * activeTab defaults to "mall", so that tab is highlighted until a parent passes another
         * value. Empty color defaults mean the theme fallbacks are used.
         */
        var props = _nP(_uM("activeTab" to _uM("type" to "String", "default" to "mall"), "activeTextClass" to _uM("type" to "String", "default" to "text-mall-price font-medium"), "inactiveTextClass" to _uM("type" to "String", "default" to "text-mall-title font-medium"), "tabColor" to _uM("type" to "String", "default" to ""), "tabUnColor" to _uM("type" to "String", "default" to ""), "barClass" to _uM("type" to "String", "default" to "bg-surface dark:bg-surface-900"), "fixed" to _uM("type" to "Boolean", "default" to true), "showPlaceholder" to _uM("type" to "Boolean", "default" to false), "safeAreaTop" to _uM("type" to "Boolean", "default" to true)));
        /**
         * Lists all nine props, matching the property delegates declared on the class.
         */
        var propsNeedCastKeys = _uA(
            "activeTab",
            "activeTextClass",
            "inactiveTextClass",
            "tabColor",
            "tabUnColor",
            "barClass",
            "fixed",
            "showPlaceholder",
            "safeAreaTop"
        );
        var components: Map<String, CreateVueComponent> = _uM();
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The fixed class pins the bar to the top with left and right at 0, so it spans
                // the full width whatever its container.
                return _uM("sdk-main-tabs-host" to _pS(_uM("width" to "100%")), "sdk-main-tabs-placeholder" to _pS(_uM("width" to "100%", "flexShrink" to 0)), "sdk-main-tabs-bar" to _pS(_uM("width" to "100%", "flexDirection" to "column")), "sdk-main-tabs-bar--fixed" to _pS(_uM("position" to "fixed", "left" to 0, "top" to 0, "right" to 0)), "sdk-main-tabs" to _pS(_uM("width" to "100%")), "sdk-main-tabs__inner" to _pS(_uM("width" to "100%")), "sdk-main-tabs__line" to _pS(_uM("height" to "4rpx", "width" to "40rpx", "borderTopLeftRadius" to "4rpx", "borderTopRightRadius" to "4rpx", "borderBottomRightRadius" to "4rpx", "borderBottomLeftRadius" to "4rpx", "bottom" to 0)));
            }
    }
}
