/*
 * A uni-app page that shows only a centred loading spinner with the label "加载中..." while the host
 * transition finishes. The constructor registers lifecycle hooks on the component instance. Scroll
 * and reach-bottom events go to scroller, and show and hide emit "page.onShow" and "page.onHide".
 * Load watches locale to refresh the title and emits "page.onLoad". The companion setup runs
 * during component creation, adds the onShow hook that calls completeHostTransition, and returns
 * the render function. The remaining companion fields hold the component options and the style
 * table.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.OnPageScrollOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageHide
import io.dcloud.uniapp.framework.onPageScroll
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReachBottom
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.framework.onShow
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

open class GenPagesSdkHostTransition (__ins: ComponentInternalInstance, __renderer: String): Page(__ins, __renderer){
    init{
    onPageScroll(fun(options: OnPageScrollOptions){
        // Only scrollTop is taken from the options, and it is forwarded on every scroll event.
        scroller.emit(options.scrollTop)
    }
    , __ins)
    onReachBottom(fun(){
        scroller.emitReachBottom()
    }
    , __ins)
    onPageShow(fun(){
        // The title is refreshed on every show, not only after a locale change, and this happens
        // before "page.onShow" is emitted.
        updateTitle()
        `$emit`("page.onShow", null)
    }
    , __ins)
    onLoad(fun(options: OnLoadOptions){
        // The watch is created inside onLoad, so it exists once per page instance, and every later
        // change to locale reruns updateTitle.
        watch(locale, fun(){
            updateTitle()
        }
        )
        `$emit`("page.onLoad", null)
    }
    , __ins)
    onPageHide(fun(){
        `$emit`("page.onHide", null)
    }
    , __ins)
    }
    companion object {
        var setup: ((__props: GenPagesSdkHostTransition) -> Any?) = fun(__props: GenPagesSdkHostTransition): Any? {
    
            // The !! makes setup throw if it runs outside component creation, because there is
            // then no current instance.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSdkHostTransition
            val _cache = __ins.renderCache;
            onReady(fun(){
            }
            )
            // 页面 onShow 后再尝试完成宿主过渡
            onShow(fun(){
                completeHostTransition()
            }
            )
            return fun(): Any? {
                val _component_cl_loading = resolveEasyComponent("cl-loading", GenUniModulesCoolUiComponentsClLoadingClLoadingClass)
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                val _component_cl_page = resolveEasyComponent("cl-page", GenUniModulesCoolUiComponentsClPageClPageClass)
                // With scroll-y set to false the page does not scroll. The pt className passes
                // host-transition-page to cl-page so that the grey background from styles0
                // applies.
                return _cV(_component_cl_page, _uM("scroll-y" to false, "pt" to _uO("className" to "host-transition-page")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cE("view", _uM("class" to "host-transition__body"), _uA(
                            _cV(_component_cl_loading),
                            _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-secondary mt-4")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    "加载中..."
                                )
                            }
                            ), "_" to 1))
                        ))
                    )
                }
                ), "_" to 1))
            }
    
        }
        
        var name: String = "host-transition"
        /**
         * styles0 is a getter that builds a new map on each access, so lazy normalizes it with
         * _nCS once and keeps that result.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { 
            _nCS(_uA(
                styles0
            ))
        }
        var inheritAttrs: Boolean = true
        var inject: Map<String, Map<String, Any>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The body grows into the remaining height (grow 1, basis 0%) and centres its
                // children on both axes, with 80rpx of padding above and below.
                return _uM("host-transition-page" to _pS(_uM("backgroundColor" to "rgba(247,247,247,1)")), "host-transition__body" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "alignItems" to "center", "justifyContent" to "center", "paddingTop" to "80rpx", "paddingRight" to 0, "paddingBottom" to "80rpx", "paddingLeft" to 0)))
            }
    }
}
