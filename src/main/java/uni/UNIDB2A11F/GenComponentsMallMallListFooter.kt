/*
 * Renders a list footer holding a cl-loadmore indicator, driven by three props read from the
 * component's props map. The companion's setup returns a render closure that reads those props
 * through the instance proxy on every render. Nothing visible is drawn for an empty list.
 * Otherwise, the loader's state comes from loadingMore and hasMore.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uts.Map
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo

open class GenComponentsMallMallListFooter : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
    }
    /**
     * Each getter casts the raw props entry, so a value of another type throws at read time;
     * propsNeedCastKeys lists the same three keys.
     */
    open var loadingMore: Boolean
        get() {
            return `$props`["loadingMore"] as Boolean
        }
        set(value) {
            `$props`["loadingMore"] = value
        }
    open var hasMore: Boolean
        get() {
            return `$props`["hasMore"] as Boolean
        }
        set(value) {
            `$props`["hasMore"] = value
        }
    open var listLength: Number
        get() {
            return `$props`["listLength"] as Number
        }
        set(value) {
            `$props`["listLength"] = value
        }
    companion object {
        var setup: (GenComponentsMallMallListFooter) -> Any = fun(__props: GenComponentsMallMallListFooter): Any {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsMallMallListFooter
            val _cache = __ins.renderCache
            // Render function: shows the load-more footer only when the list is not empty
            return fun(): Any? {
                val _component_cl_loadmore = resolveEasyComponent("cl-loadmore", GenUniModulesCoolUiComponentsClLoadmoreClLoadmoreClass)
                // With the defaults (listLength 0) this is false, so a fresh footer renders
                // nothing until the parent passes a positive length.
                return if (_ctx.listLength > 0) {
                    _cE("view", _uM("key" to 0, "class" to "mall-u-list-footer"), _uA(
                        _cV(_component_cl_loadmore, _uM("loading" to _ctx.loadingMore, "finish" to !_ctx.hasMore, "finishText" to "已加载全部", "pt" to _uO("text" to _uO("className" to "text-mall-hint"))), null, 8, _uA(
                            "loading",
                            "finish"
                        ))
                    ))
                } else {
                    // Emits a placeholder comment node instead of the footer.
                    _cC("v-if", true)
                }
            }
        }
        
        var name: String = "mall-list-footer"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM("loadingMore" to _uM("type" to "Boolean", "default" to false), "hasMore" to _uM("type" to "Boolean", "default" to true), "listLength" to _uM("type" to "Number", "default" to 0)))
        var propsNeedCastKeys = _uA(
            "loadingMore",
            "hasMore",
            "listLength"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Normalized once on first access from styles0, whose getter builds a new map each time it
         * is read.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("mall-u-list-footer" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "32rpx", "paddingRight" to 0, "paddingBottom" to "48rpx", "paddingLeft" to 0)))
            }
    }
}
