/*
 * Renders a category tab bar for recommendations. The categories prop is mapped into tab items:
 * each is labelled with the category name and takes its category id as its value. Those items feed
 * a cl-tabs component whose selected value is bound to activeCategoryId. When cl-tabs reports a
 * change, the chosen value is wrapped in a RecommendCategoryChangePayload and emitted as "change";
 * the bar itself never writes activeCategoryId. The item slot styles each label and background by
 * whether that tab is active, and the static style map is normalized once and cached.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

open class GenComponentsRecommendRecommendCategoryBar : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}
    open var categories: UTSArray<RecommendCategory> by `$props`
    open var activeCategoryId: Any? by `$props`
    companion object {
        var setup: (__props: GenComponentsRecommendRecommendCategoryBar) -> Any? = fun(__props: GenComponentsRecommendRecommendCategoryBar): Any? {
           val __ins = getCurrentInstance()!!
           val _ctx = __ins.proxy as GenComponentsRecommendRecommendCategoryBar
           val __ctx = __ins.renderCache
           fun emit(event: String, vararg args: Any?) {
               __ins.emit(event, *args)
           }
           // Read once per setup and passed as the tab colour, while unColor stays a fixed grey.
           val mallPriceColor = getColor("mall-price")
           // Recomputed whenever categories changes; the default empty array yields no tabs, and
           // every item is created enabled.
           val tabItems = computed<UTSArray<ClTabsItem>>(fun(): UTSArray<ClTabsItem> {
               var tabItems = UTSArray<ClTabsItem>()
               for(category in __props.categories){
                   tabItems.push(ClTabsItem(label = category.cateName, value = category.categoryId, disabled = false))
               }
               return tabItems
           }
           )
           // The value is the categoryId of the chosen tab, forwarded unchanged inside the
           // payload.
           fun onChange(value: Any) {
               emit("change", RecommendCategoryChangePayload(categoryId = value))
           }
           // Render function: a cl-tabs bar whose item slot draws each category label
           return fun(): Any? {
               val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
               val _component_cl_tabs = resolveEasyComponent("cl-tabs", GenUniModulesCoolUiComponentsClTabsClTabsClass)
               return _cE("view", _uM("class" to "recommend-category-bar"), _uA(
                   _cV(_component_cl_tabs, _uM("modelValue" to _ctx.activeCategoryId, "list" to tabItems.value, "height" to "80rpx", "gutter" to "8rpx", "show-line" to false, "color" to unref(mallPriceColor), "unColor" to "#666666", "pt" to _uO("className" to "recommend-category-bar__tabs"), "onChange" to fun(value: Any?) {
                       // Kotlin's cast to Any throws if cl-tabs ever passes null, so onChange only
                       // sees non-null ids.
                       onChange(value as Any)
                   }), _uM("item" to withScopedSlotCtx(fun(slotProps: GenUniModulesCoolUiComponentsClTabsClTabsSlotDataItem): UTSArray<Any> {
                       val item = slotProps.item
                       val active = slotProps.active
                       return _uA(
                           _cE("view", _uM("class" to _nC(_uA("recommend-category-bar__item", _uM("recommend-category-bar__item--active" to active)))), _uA(
                               if (isTrue(active)) {
                                   _cV(_component_cl_text, _uM("key" to 0, "size" to 14, "pt" to _uO("className" to "text-mall-recommendActive")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                       return _uA(_tD(item.label))
                                   }), "_" to 2), 1024)
                               } else {
                                   _cV(_component_cl_text, _uM("key" to 1, "size" to 14, "pt" to _uO("className" to "recommend-category-bar__text")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                       return _uA(_tD(item.label))
                                   }), "_" to 2), 1024)
                               }
                           ), 2)
                       )
                   }), "_" to 1), 8, _uA(
                       "modelValue",
                       "list",
                       "color",
                       "onChange"
                   ))
               ))
           }
        }
        var name = "recommend-category-bar"
        var inheritAttrs = true
        var components: Map<String, CreateVueComponent> = _uM()
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Only "change" is declared, and it carries a RecommendCategoryChangePayload.
         */
        var emits: Map<String, Any?> = _uM("change" to null)
        /**
         * The categories default is built by a factory, so each instance gets its own empty array;
         * activeCategoryId has no declared type and defaults to -1.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("categories" to _uM("type" to "Array", "default" to fun(): UTSArray<Any?> {
            return UTSArray<Any?>()
        }
        ), "activeCategoryId" to _uM("default" to -1)))
        var propsNeedCastKeys = _uA(
            "categories",
            "activeCategoryId"
        )
        /**
         * Computed once on first access; styles0 builds a new map on every read, and it is read
         * only here.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // The active modifier keeps the item's padding and radius and changes only the
                // background, from grey to a light tint.
                return _uM("recommend-category-bar" to _pS(_uM("width" to "100%", "paddingTop" to "16rpx", "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx", "boxSizing" to "border-box")), "recommend-category-bar__item" to _pS(_uM("paddingTop" to "12rpx", "paddingRight" to "28rpx", "paddingBottom" to "12rpx", "paddingLeft" to "28rpx", "borderTopLeftRadius" to "10rpx", "borderTopRightRadius" to "10rpx", "borderBottomRightRadius" to "10rpx", "borderBottomLeftRadius" to "10rpx", "backgroundImage" to "none", "backgroundColor" to "#f5f5f5")), "recommend-category-bar__item--active" to _pS(_uM("backgroundImage" to "none", "backgroundColor" to "#fff0e6")), "recommend-category-bar__text" to _pS(_uM("color" to "#666666")))
            }
    }
}
