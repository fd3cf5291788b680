/*
 * Renders a rounded white search bar: a search icon, a text input bound to modelValue, a clear
 * icon shown only while the text is non-empty, and a red search button. The component keeps no
 * text of its own. Each input emits update:modelValue with the new text, and the field and the
 * clear icon change only after the parent writes that value back into modelValue. The search event
 * carries no arguments, so the parent reads the query from its own bound value.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

/**
 * Search input of the mall home and the recommend search: v-model on the text, search on confirm or
 * on the search button, clear from the clear icon.
 */
open class GenComponentsMallMallSearchBar : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)

    open var modelValue: String by `$props`

    open var placeholder: String by `$props`

    companion object {
        /**
         * Runs once per instance. It builds the three handlers and returns the render function,
         * which reads modelValue and placeholder from the proxy on every render.
         */
        var setup: (__props: GenComponentsMallMallSearchBar) -> Any = fun(__props): Any {
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy as GenComponentsMallMallSearchBar
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Forwards the input's current text unchanged as the new model value; nothing is
            // trimmed.
            val onInput = fun(e: UniInputEvent) {
                emit("update:modelValue", e.detail.value)
            }
            // Serves both the keyboard's confirm key and a tap on the button; the event argument
            // is ignored.
            val onSearch = fun(_: Any?) {
                emit("search")
            }
            // The empty value is emitted before clear. A parent that applies updates in its
            // update:modelValue handler therefore already holds an empty query when clear arrives.
            val onClear = fun(_: Any?) {
                emit("update:modelValue", "")
                emit("clear")
            }
            return fun(): Any? {
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                return _cE("view", _uM("class" to "mall-search-bar"), _uA(
                    _cV(_component_cl_icon, _uM("name" to "search-line", "size" to 16)),
                    _cE("input", _uM("class" to "mall-search-bar__input", "value" to __ctx.modelValue, "placeholder" to __ctx.placeholder, "confirm-type" to "search", "onInput" to onInput, "onConfirm" to onSearch), null, 40, _uA("value", "placeholder")),
                    if (__ctx.modelValue.length > 0) {
                        // Key 0 and the v-if placeholder in the else branch keep this slot in the
                        // same position, so the clear icon can come and go as modelValue turns
                        // empty or non-empty.
                        _cE("view", _uM("key" to 0, "class" to "mall-search-bar__clear", "onClick" to onClear), _uA(
                            _cV(_component_cl_icon, _uM("name" to "close-circle-fill", "size" to 16))
                        ))
                    } else {
                        _cC("v-if", true)
                    },
                    _cE("view", _uM("class" to "mall-search-bar__btn", "onClick" to onSearch), _uA(
                        _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            // The button label is fixed text, not a prop.
                            return _uA("搜索")
                        }), "_" to 1))
                    ))
                ))
            }
        }
        var name = "mall-search-bar"
        /**
         * Normalised once, on first use, from styles0, and shared by every instance.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "mall-search-bar" to _pS(_uM("flex" to 1, "flexDirection" to "row", "alignItems" to "center", "height" to "72rpx", "paddingLeft" to "24rpx", "borderRadius" to "36rpx", "backgroundColor" to "rgba(255,255,255,1)")),
                    "mall-search-bar__input" to _pS(_uM("flex" to 1, "marginLeft" to "12rpx", "fontSize" to "28rpx")),
                    "mall-search-bar__clear" to _pS(_uM("paddingLeft" to "12rpx", "paddingRight" to "12rpx")),
                    "mall-search-bar__btn" to _pS(_uM("height" to "72rpx", "paddingLeft" to "28rpx", "paddingRight" to "28rpx", "justifyContent" to "center", "borderRadius" to "36rpx", "backgroundColor" to "rgba(255,77,79,1)"))
                )
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        /**
         * These are the three events the component emits; none of them has a validator.
         */
        var emits: Map<String, Any?> = _uM("update:modelValue" to null, "search" to null, "clear" to null)
        /**
         * Both props are strings. modelValue defaults to empty, so the clear icon starts hidden,
         * and placeholder has a default hint text.
         */
        var props = _nP(_uM("modelValue" to _uM("type" to "String", "default" to ""), "placeholder" to _uM("type" to "String", "default" to "搜索商品")))
        var propsNeedCastKeys = _uA("modelValue", "placeholder")
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
