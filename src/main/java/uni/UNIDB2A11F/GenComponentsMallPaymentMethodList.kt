/*
 * Renders a list of payment methods from the payTypes prop and reports the user's choice to the
 * parent through a "select" event. The setup function builds a render closure in which each row
 * shows an optional image, the method name, and a filled or empty circle icon, depending on
 * whether the row's type equals selectedType. A click on a row goes through onSelect, which drops
 * disabled rows and emits a PayTypePayload. This code never writes selectedType, so the parent
 * must pass the emitted type back in for the checkmark to move.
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

open class GenComponentsMallPaymentMethodList : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}
    /**
     * Both props are read from the parent through $props; when the parent omits them, the props
     * map gives an empty array and an empty string.
     */
    open var payTypes: UTSArray<PayTypeItem> by `$props`
    open var selectedType: String by `$props`

    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallPaymentMethodList) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallPaymentMethodList;
            val _cache = __ins.renderCache;
            // Forwards to the instance's emit; "select" is the only event declared in emits.
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread);
            }
            fun gen_onSelect_fn(item: PayTypeItem) {
                // Disabled methods cannot be selected
                if (item.disabled) {
                    return;
                }
                // The payload carries only the type, which is the same field the render compares
                // with selectedType.
                emit("select", PayTypePayload(type = item.type));
            }
            val onSelect = ::gen_onSelect_fn;
            return fun(): Any? {
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass);
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass);
                return _cE("view", _uM("class" to "payment-method-list"), _uA(
                    _cE(Fragment, null, RenderHelpers.renderList(_ctx.payTypes, fun(item, __key, __index, _cached): Any {
                        // The row key is item.type, so types are expected to be unique within
                        // payTypes for rows to keep their identity across re-renders.
                        return _cE("view", _uM("key" to item.type, "class" to _nC(_uA(
                            "payment-method-list__item",
                            _uM("payment-method-list__item--disabled" to item.disabled)
                        )), "onClick" to fun(){
                            onSelect(item);
                        }
                        ), _uA(
                            if (isTrue(item.icon)) {
                                _cV(_component_cl_image, _uM("key" to 0, "src" to item.icon, "width" to 40, "height" to 40), null, 8, _uA(
                                    "src"
                                ));
                            } else {
                                _cC("v-if", true);
                            }
                            ,
                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "payment-method-list__name")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(item.name)
                                );
                            }), "_" to 2), 1024),
                            if (_ctx.selectedType == item.type) {
                                _cV(_component_cl_icon, _uM("key" to 1, "name" to "checkbox-circle-fill", "size" to 20, "pt" to _uO("className" to "text-mall-price")));
                            } else {
                                _cV(_component_cl_icon, _uM("key" to 2, "name" to "checkbox-blank-circle-line", "size" to 20, "pt" to _uO("className" to "text-mall-disabled dark-colon-text-surface-600")));
                            }
                        ), 10, _uA(
                            "onClick"
                        ));
                    }), 128)
                ));
            }
        }
        var name = "payment-method-list";
        /**
         * Normalized once on first access from the raw rules in styles0.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("payment-method-list" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx")), "payment-method-list__item" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "paddingTop" to "12rpx", "paddingRight" to "12rpx", "paddingBottom" to "12rpx", "paddingLeft" to "12rpx")), "payment-method-list__item--disabled" to _pS(_uM("opacity" to 0.5)), "payment-method-list__name" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "16rpx")));
            }
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM("select" to null);
        /**
         * payTypes uses a factory default so each instance gets its own empty array instead of
         * sharing one.
         */
        var props = _nP(_uM("payTypes" to _uM("type" to "Array", "default" to fun(): UTSArray<PayTypeItem> {
            return UTSArray()
        }), "selectedType" to _uM("type" to "String", "default" to "")));
        var propsNeedCastKeys = _uA("payTypes", "selectedType");
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
