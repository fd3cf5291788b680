/*
 * Renders an empty-state placeholder with a main line of text, an optional subtitle and an
 * optional button that emits "buttonclick" when tapped. The setup function takes the current
 * instance, builds an emit helper and a tap handler, then returns a render closure that reads the
 * props through the proxy on every render. When useClEmpty is true, the closure hands everything
 * to cl-empty: text and subtitle go in as text and description, and the button goes into a footer
 * slot. Otherwise it builds its own view from cl-text lines and a cl-button. The runtime reads
 * props, emits and styles from the companion object.
 */
package uni.UNIDB2A11F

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
import io.dcloud.uniapp.vue.createSlots
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

open class GenComponentsMallMallEmptyState : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)

    open var text: String by `$props`

    open var subtitle: String by `$props`

    open var showButton: Boolean by `$props`

    open var buttonText: String by `$props`

    open var useClEmpty: Boolean by `$props`

    companion object {
        @Suppress("UNCHECKED_CAST", "USELESS_CAST")
        var setup = fun(__props: GenComponentsMallMallEmptyState): Any {
            // The non-null assertion means setup must run while the instance is being set up;
            // called at any other time, getCurrentInstance yields null and this throws.
            val __ins = getCurrentInstance()!!
            val __ctx = __ins.proxy as GenComponentsMallMallEmptyState
            val __cache = __ins.renderCache
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            fun gen_onButtonTap_fn() {
                emit("buttonclick")
            }
            // Both layouts pass this same reference as the button's onClick, so a tap always emits
            // buttonclick with no arguments, whichever branch rendered it.
            val onButtonTap = ::gen_onButtonTap_fn
            return render@{
                val _component_cl_button = resolveEasyComponent("cl-button", GenUniModulesCoolUiComponentsClButtonClButtonClass)
                val _component_cl_empty = resolveEasyComponent("cl-empty", GenUniModulesCoolUiComponentsClEmptyClEmptyClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                // The layout is chosen again on each render, so toggling useClEmpty swaps the
                // whole subtree. The differing keys, 0 and 1, keep the two roots apart.
                return@render if (isTrue(__ctx.useClEmpty)) {
                    // the footer slot is only supplied when the button is shown
                    _cV(_component_cl_empty, _uM("key" to 0, "text" to __ctx.text, "description" to __ctx.subtitle), createSlots(_uM("_" to 2), _uA(
                        if (isTrue(__ctx.showButton)) {
                            _uM("name" to "footer", "fn" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _cV(_component_cl_button, _uM("pt" to _uO("className" to "mall-btn-brand", "label" to _uO("color" to "white")), "onClick" to onButtonTap), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(__ctx.buttonText)
                                        )
                                    }), "_" to 1))
                                )
                            }), "key" to "0")
                        } else {
                            null
                        }
                    )), 1032, _uA(
                        "text",
                        "description"
                    ))
                } else {
                    _cE("view", _uM("key" to 1, "class" to "mall-u-empty"), _uA(
                        _cV(_component_cl_text, _uM("size" to 16, "pt" to _uO("className" to "text-mall-hint")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _tD(__ctx.text)
                            )
                        }), "_" to 1)),
                        if (__ctx.subtitle.length > 0) {
                            // The subtitle appears only when it is non-empty. With the default ""
                            // it is omitted.
                            _cV(_component_cl_text, _uM("key" to 0, "size" to 14, "pt" to _uO("className" to "text-mall-hint mt-2")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(__ctx.subtitle)
                                )
                            }), "_" to 1))
                        } else {
                            // This v-if comment node holds the subtitle's place when it is hidden,
                            // so the button's position among the children does not shift.
                            _cC("v-if", true)
                        },
                        if (isTrue(__ctx.showButton)) {
                            // Unlike the footer button, this one adds mt-4 to space itself below
                            // the text.
                            _cV(_component_cl_button, _uM("key" to 1, "pt" to _uO("className" to "mt-4 mall-btn-brand", "label" to _uO("color" to "white")), "onClick" to onButtonTap), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(__ctx.buttonText)
                                )
                            }), "_" to 1))
                        } else {
                            _cC("v-if", true)
                        }
                    ))
                }
            }
        }
        var name = "mall-empty-state"
        /**
         * Built lazily, so styles0 is read and normalized only once, on first access.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The fallback view uses this class to centre its content, with 160rpx of vertical
                // and 48rpx of horizontal padding.
                return _uM("mall-u-empty" to _pS(_uM("alignItems" to "center", "justifyContent" to "center", "paddingTop" to "160rpx", "paddingRight" to "48rpx", "paddingBottom" to "160rpx", "paddingLeft" to "48rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        /**
         * buttonclick is the only declared event, and its null value gives it no payload
         * validator.
         */
        var emits: Map<String, Any?> = _uM("buttonclick" to null)
        /**
         * The defaults make cl-empty the standard layout with no subtitle and no button. Both text
         * and buttonText default to non-empty strings.
         */
        var props = _nP(_uM("text" to _uM("type" to "String", "default" to "暂无数据"), "subtitle" to _uM("type" to "String", "default" to ""), "showButton" to _uM("type" to "Boolean", "default" to false), "buttonText" to _uM("type" to "String", "default" to "重试"), "useClEmpty" to _uM("type" to "Boolean", "default" to true)))
        var propsNeedCastKeys = _uA(
            "text",
            "subtitle",
            "showButton",
            "buttonText",
            "useClEmpty"
        )
        /**
         * No components are registered here; cl-button, cl-empty and cl-text are resolved inside
         * the render closure each time it runs.
         */
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
