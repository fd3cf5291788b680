/*
 * Renders a row of filter tabs from a list of keyed items. Each tab shows its label and, when its
 * count is positive, a small red badge with that count. A computed value turns the items prop into
 * the tab list, and the item slot finds each tab's source item again by key to read its count. The
 * parent owns the selection: the selected prop sets the tabs' current value, and tapping a
 * different tab only emits a change event carrying the new key.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.withScopedSlotCtx
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uM
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.toString

open class GenComponentsMallMallFilterTabs: VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }

    /**
     * These props are delegated to `$props`, so they always read the parent's current values
     * instead of holding their own copies.
     */
    open var items: UTSArray<FilterTabItem> by `$props`
    open var selected: String by `$props`
    open var pinFirst: Boolean by `$props`
    
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallFilterTabs) -> Any? = fun(props: GenComponentsMallMallFilterTabs): Any? {
            // The non-null assertion throws if setup runs without a current instance; the instance
            // supplies the proxy the template reads and the emitter used for change events.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsMallMallFilterTabs
            val _cache = __ins.renderCache
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            // Both colors are resolved once during setup and unwrapped with unref on every render.
            val clTabsColor = getColor("mall-price")
            val clTabsUnColor = getColor("mall-body")
            // Because it is computed from props.items, the tab list is rebuilt when the parent
            // supplies new items and reused on other renders.
            val clTabsList: ComputedRef<UTSArray<ClTabsItem>> = computed(fun(): UTSArray<ClTabsItem> {
                val items = UTSArray<ClTabsItem>()
                run {
                    var index: Number = 0
                    // Walks the items in order, so tab order matches the items array; an empty
                    // array produces no tabs.
                    while(index < props.items.length){
                        val item = props.items[index]
                        // Each tab's value is the item key, and the count is not carried over.
                        // Every tab is enabled and has no icon, so the badge has to look the
                        // count up again by key.
                        items.push(ClTabsItem(label = item.label, value = item.key, disabled = false, pic = ""))
                        index++
                    }
                }
                return items
            }
            )
            
            // Looks up the tab entry for a key; unknown keys yield an entry with count 0
            val getItemCount = fun(value: Any): FilterTabItem {
                // Tab values arrive as Any, so they are turned into strings before being compared
                // with item keys; a value that is already the key "hot" stays "hot".
                val key = "" + value.toString(10)
                run {
                    var index: Number = 0
                    while(index < props.items.length){
                        // This is a linear search, so with duplicate keys the first matching item
                        // wins, and its count is shown on every tab that shares the key.
                        if (props.items[index].key == key) {
                            return props.items[index]
                        }
                        index++
                    }
                }
                return FilterTabItem(key = key, label = "", count = 0)
            }
            
            // Counts above 99 are shown as "99+"
            val formatCount = fun(count: Number): String {
                // For example, 5 gives "5", 99 gives "99" and 150 gives "99+"; zero counts never
                // get here because the badge is hidden for them.
                if (count > 99) {
                    return "99+"
                }
                return "" + count.toString(10)
            }
            
            val onTabsChange = fun(value: Any){
                val key = "" + value.toString(10)
                // Re-selecting the active tab is silent: with selected "all", tapping "all" emits
                // nothing, while tapping "hot" emits a payload with key "hot". Nothing here
                // changes selected, so the highlight only moves once the parent passes the new key
                // back.
                if (key != props.selected) {
                    emit("change", FilterTabChangePayload(key = key))
                }
            }
            
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                // modelValue comes from the selected prop, list comes from the computed tabs, and
                // onChange forwards the raw value to onTabsChange. The pt entries attach the style
                // classes defined below to the tabs root and to each item.
                return _cV(resolveEasyComponent("cl-tabs", GenUniModulesCoolUiComponentsClTabsClTabsClass), _uM("class" to "mall-filter-tabs", "modelValue" to _ctx.selected, "list" to clTabsList.value, "height" to "62rpx", "gutter" to "20rpx", "show-line" to false, "color" to unref(clTabsColor), "unColor" to unref(clTabsUnColor), "pt" to _uO("className" to "mall-filter-tabs__cl-tabs", "item" to _uO("className" to "mall-filter-tabs__cl-item")), "onChange" to fun(value: Any?){
                    onTabsChange(value as Any)
                }
                ), _uM("item" to withScopedSlotCtx(fun(slotData: GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem): UTSArray<Any> {
                    // active is set for the tab that matches modelValue, and it switches both the
                    // background class and the text color class.
                    val item = slotData.item
                    val active = slotData.active
                    return _uA(
                        _cE("view", _uM("class" to _nC(_uA(
                            "mall-filter-tabs__item-inner",
                            _uM("mall-filter-tabs__item-inner--active" to active)
                        ))), _uA(
                            _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to if (active) {
                                "text-mall-price font-medium"
                            } else {
                                "text-mall-body"
                            }
                            )), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(item.label)
                                )
                            }
                            ), "_" to 2), 1032, _uA(
                                "pt"
                            )),
                            if (getItemCount(item.value).count > 0) {
                                // The badge appears only when the count is positive, and the item
                                // is looked up by key twice: once for this test and once for the
                                // text. When the badge is hidden, a v-if placeholder node keeps
                                // its slot position.
                                _cE("view", _uM("key" to 0, "class" to "mall-filter-tabs__badge"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 10, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(formatCount(getItemCount(item.value).count))
                                        )
                                    }
                                    ), "_" to 2), 1024)
                                ))
                            } else {
                                _cC("v-if", true)
                            }
                        ), 2)
                    )
                }
                ), "_" to 1), 8, _uA(
                    "modelValue",
                    "list",
                    "color",
                    "unColor",
                    "onChange"
                ))
            }
        }
        
        var name = "mall-filter-tabs"
        /**
         * Normalized once on first access and then cached; styles0 builds a fresh map on every
         * read, so repeated lookups go through styles.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The badge is absolutely positioned just past the item's top-right corner, which
                // relies on the item being position relative with overflow visible.
                return _uM("mall-filter-tabs" to _pS(_uM("borderBottomWidth" to 1, "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)", "backgroundColor" to "rgba(255,255,255,1)")), "mall-filter-tabs__cl-tabs" to _pS(_uM("paddingTop" to "0rpx", "paddingRight" to "24rpx", "paddingBottom" to "0rpx", "paddingLeft" to "24rpx", "backgroundColor" to "rgba(255,255,255,1)")), "mall-filter-tabs__item-inner" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center", "position" to "relative", "flexShrink" to 0, "height" to "62rpx", "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to 0, "paddingLeft" to "24rpx", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "backgroundColor" to "rgba(242,243,245,1)", "overflow" to "visible")), "mall-filter-tabs__item-inner--active" to _pS(_uM("backgroundColor" to "rgba(255,237,234,1)")), "mall-filter-tabs__badge" to _pS(_uM("position" to "absolute", "top" to "-10rpx", "right" to "-10rpx", "minWidth" to "32rpx", "height" to "32rpx", "paddingTop" to 0, "paddingRight" to "8rpx", "paddingBottom" to 0, "paddingLeft" to "8rpx", "borderTopLeftRadius" to "999rpx", "borderTopRightRadius" to "999rpx", "borderBottomRightRadius" to "999rpx", "borderBottomLeftRadius" to "999rpx", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "rgba(255,0,0,1)")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * change is the only event this component declares, and only onTabsChange emits it.
         */
        var emits: Map<String, Any?> = _uM("change" to null)
        /**
         * items gets its default through a factory, so each instance receives its own empty array;
         * selected defaults to an empty string and pinFirst to true.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("items" to _uM("type" to "Array", "default" to fun(): UTSArray<FilterTabItem> {
            return UTSArray<FilterTabItem>()
        }
        ), "selected" to _uM("type" to "String", "default" to ""), "pinFirst" to _uM("type" to "Boolean", "default" to true)))
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "items",
            "selected",
            "pinFirst"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
