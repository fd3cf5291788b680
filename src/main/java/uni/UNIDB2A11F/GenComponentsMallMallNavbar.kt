/*
 * Renders a mall page navigation bar by wrapping a cl-topbar in a view whose class depends on the
 * layout props. Setup derives the overlay state, the bar's fixed flag and the class bundles from
 * the `fixed`, `placeholder`, `barClass` and `textClass` props. After mounting, it checks the page
 * stack so that a first page shows a home icon linked to the mall home instead of a back arrow.
 * Back presses from the topbar are re-emitted as this component's own "back" event. The topbar's
 * append, prepend and default slots are forwarded, and when no default slot is given the title is
 * rendered as text.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.renderSlot
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

/**
 * Each prop property reads and writes through `$props`, so its value comes from the parent or from
 * the defaults declared in `props`.
 */
open class GenComponentsMallMallNavbar : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    open var title: String by `$props`

    open var showBack: Boolean by `$props`

    open var barClass: String by `$props`

    open var textClass: String by `$props`

    /**
     * Combined with `placeholder`: fixed and placeholder keep a fixed bar with its spacer, fixed
     * without placeholder gives the overlay mode, and not fixed makes the bar unfixed whatever
     * `placeholder` is.
     */
    open var fixed: Boolean by `$props`

    open var placeholder: Boolean by `$props`

    companion object {
        var name = "mall-navbar"
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
                        _nCS(
                            _uA(
                                styles0
                            )
                        )
                    }
        /**
         * The first rule zeroes the height and top margin of the topbar placeholder only beneath
         * the overlay wrapper, so no space is reserved there, and the second lifts an overlay bar
         * to zIndex 999 above page content.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("cl-topbar-placeholder" to _uM(".mall-navbar-wrap--overlay " to _uM("!height" to 0, "!marginTop" to 0, "overflow" to "hidden")), "mall-navbar--overlay" to _pS(_uM("zIndex" to 999)))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        /**
         * With the defaults, a bare `<mall-navbar>` is fixed with a placeholder, shows a back
         * button and uses the surface background and title text classes.
         */
        var props = _nP(_uM("title" to _uM("type" to "String", "default" to ""), "showBack" to _uM("type" to "Boolean", "default" to true), "barClass" to _uM("type" to "String", "default" to "bg-surface dark:bg-surface-900"), "textClass" to _uM("type" to "String", "default" to "text-mall-title dark:text-surface-50"), "fixed" to _uM("type" to "Boolean", "default" to true), "placeholder" to _uM("type" to "Boolean", "default" to true)))
        var propsNeedCastKeys = _uA(
            "title",
            "showBack",
            "barClass",
            "textClass",
            "fixed",
            "placeholder"
        )
        var emits: Map<String, Any?> = _uM("back" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        var setup: (__props: GenComponentsMallMallNavbar) -> Any = fun(navbar): Any {
                    val __ins = getCurrentInstance()!!
                    val _ctx = __ins.proxy as GenComponentsMallMallNavbar
                    val _cache = __ins.renderCache
                    fun emit(event: String, vararg args: Any?) {
                        __ins.emit(event, *args)
                    }
                    // Starts false, so the back arrow shows until `onMounted` has checked the page
                    // stack.
                    val showHome = ref(false)
                    // Show the home icon when this is the only page in the stack
                    fun syncShowHome() {
                        // The `<=` also treats an empty stack as the only page; this runs just
                        // once on mount, so later stack changes do not update it.
                        showHome.value = getCurrentPages().length <= 1
                    }
                    val isOverlay = computed {
                        navbar.fixed && !navbar.placeholder
                    }
                    // Trace: fixed=true, placeholder=false gives true through the overlay branch;
                    // fixed=true, placeholder=true gives true from the last line; fixed=false
                    // gives false in both cases.
                    val fixedState = computed {
                        if (isOverlay.value) {
                            return@computed true
                        }
                        navbar.fixed && navbar.placeholder
                    }
                    val wrapClass = computed {
                        if (isOverlay.value) {
                            return@computed "mall-navbar-wrap mall-navbar-wrap--overlay"
                        }
                        return@computed "mall-navbar-wrap"
                    }
                    // Builds the `pt` object for cl-topbar so the bar, its title and its back
                    // button each receive a className; the title and back button share
                    // `textClass`.
                    val barProps = computed<UTSJSONObject> {
                        val base = navbar.barClass
                        val normal = base
                        // With the default barClass this becomes "mall-navbar--overlay bg-surface
                        // dark:bg-surface-900", putting the zIndex rule ahead of the caller's
                        // classes.
                        val overlay = "mall-navbar--overlay ${base}"
                        val barCls = if (isOverlay.value) {
                            overlay
                        } else {
                            normal
                        }
                        return@computed _uO("className" to barCls, "title" to _uO("className" to navbar.textClass), "back" to _uO("className" to navbar.textClass))
                    }
                    val backIcon = computed {
                        if (showHome.value) {
                            return@computed "home-2-line"
                        }
                        return@computed "arrow-left-s-line"
                    }
                    // An empty path is passed when the arrow is shown; only the home case supplies
                    // a route.
                    val backPath = computed {
                        if (showHome.value) {
                            return@computed "/pages/sdk/mall/home"
                        }
                        return@computed ""
                    }
                    // Only emits "back"; any navigation beyond what cl-topbar does with
                    // `back-path` is left to the listener.
                    fun back() {
                        emit("back")
                    }
                    onMounted({
                        syncShowHome()
                    })
                    // The returned function is the render function: it resolves cl-text and
                    // cl-topbar and rebuilds the tree from the computed values each time it runs.
                    return fun(): Any? {
                        val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                        val _component_cl_topbar = resolveEasyComponent("cl-topbar", GenUniModulesCoolUiComponentsClTopbarClTopbarClass)
                        return _cE("view", _uM("class" to _nC(wrapClass.value)), _uA(
                            _cV(_component_cl_topbar, _uM("title" to _ctx.title, "backable" to _ctx.showBack, "back-icon" to backIcon.value, "back-path" to backPath.value, "fixed" to fixedState.value, "safe-area-top" to true, "pt" to barProps.value, "onBack" to fun() {
                                back()
                            }), _uM("append" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(renderSlot(_ctx.`$slots`, "append"))
                            }
                            ), "prepend" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(renderSlot(_ctx.`$slots`, "prepend"))
                            }
                            ), "default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    renderSlot(_ctx.`$slots`, "default", _uO(), fun(): UTSArray<Any> {
                                        return _uA(
                                            if (_ctx.title.length > 0) {
                                                _cV(_component_cl_text, _uM("key" to 0, "size" to 16, "pt" to _uO("className" to navbar.textClass)), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                                return _uA(
                                                    _tD(_ctx.title)
                                                )
                                            }
                                            ), "_" to 1), 8, _uA(
                                                "pt"
                                            ))
                                            } else {
                                                // The comment node stands in for the skipped text,
                                                // so the children array keeps the same shape in both
                                                // branches.
                                                _cC("v-if", true)
                                            }
                                        )
                                    }
                                    )
                                )
                            }
                            ), "_" to 3), 8, _uA(
                                "title",
                                "backable",
                                "back-icon",
                                "back-path",
                                "fixed",
                                "pt",
                                "onBack"
                            ))
                        ), 2)
                    }
                }
    }
}
