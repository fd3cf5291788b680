/*
 * Renders a fixed-position round button with a left-arrow cl-icon that, when tapped, emits "back"
 * and then leaves the current page. The top, left and dark props feed two computed values, the
 * inline position style and the icon colour, which the render function reads on each render. setup
 * runs once per instance and returns that render closure. The class styles come from styles0 and
 * are normalized into styles.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.exit as uni_exit
import io.dcloud.uniapp.extapi.navigateBack as uni_navigateBack
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.toString

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class GenComponentsMallMallBackButton : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}

    open var top: Number by `$props`
    open var left: Number by `$props`
    open var dark: Boolean by `$props`

    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallBackButton) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsMallMallBackButton
            val _cache = __ins.renderCache
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            val props = __props
            val buttonStyle = computed(fun(): UTSJSONObject {
                // Units differ per axis: top 44 and left 12 give top "44px" and left "12rpx", so
                // top can be a pixel value such as a status-bar height.
                return _uO("top" to (props.top.toString(10) + "px"), "left" to (props.left.toString(10) + "rpx"))
            })
            val iconColor = computed(fun(): String {
                // A dark button gets a white icon over the translucent black background of the
                // mall-back-button--dark class, and a light one gets a near-black icon over the
                // white one.
                return if (props.dark) {
                    "#ffffff"
                } else {
                    "#1A1A1A"
                }
            })
            // Go back when there is a previous page, otherwise leave the app
            fun gen_onBack_fn() {
                // The event is emitted before either navigation call, so a parent listener hears
                // it in both branches.
                emit("back")
                // A length of one means this page is alone in the stack, where navigating back has
                // no page to return to.
                if (getCurrentPages().length > 1) {
                    uni_navigateBack(null)
                } else {
                    uni_exit(null)
                }
            }
            val onBack = ::gen_onBack_fn
            return fun(): Any? {
                val _component_cl_icon = resolveEasyComponent("cl-icon", GenUniModulesCoolUiComponentsClIconClIconClass)
                return _cE("view", _uM("class" to _nC(_uA("mall-back-button", _uM("mall-back-button--dark" to _ctx.dark))), "style" to _nS(buttonStyle.value), "onClick" to onBack), _uA(
                    _cV(_component_cl_icon, _uM("name" to "arrow-left-s-line", "size" to 22, "color" to iconColor.value), null, 8, _uA("color"))
                ), 6)
            }
        }
        var name = "mall-back-button"
        /**
         * Normalized only on first access, while the styles0 getter rebuilds its map on every
         * read.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-back-button" to _pS(_uM("position" to "fixed", "zIndex" to 200, "width" to "64rpx", "height" to "64rpx", "borderTopLeftRadius" to "32rpx", "borderTopRightRadius" to "32rpx", "borderBottomRightRadius" to "32rpx", "borderBottomLeftRadius" to "32rpx", "backgroundImage" to "none", "backgroundColor" to "rgba(255,255,255,0.92)", "alignItems" to "center", "justifyContent" to "center", "boxShadow" to "0 4rpx 16rpx rgba(0, 0, 0, 0.12)")), "mall-back-button--dark" to _pS(_uM("backgroundImage" to "none", "backgroundColor" to "rgba(0,0,0,0.35)", "boxShadow" to "none")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM("back" to null)
        /**
         * When a prop is omitted, the button sits at top 0 and left 12 in the light style.
         */
        var props = _nP(_uM("top" to _uM("type" to "Number", "default" to 0), "left" to _uM("type" to "Number", "default" to 12), "dark" to _uM("type" to "Boolean", "default" to false)))
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "top",
            "left",
            "dark"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
