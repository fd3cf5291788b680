/*
 * Renders the hero header of a mall detail view: a full-width block whose top padding follows the
 * safeTop prop, holding an optional icon line, a title, an optional subtitle and an optional list
 * area. The class exposes its five props as typed accessors over $props, and the companion object
 * holds the style table, the prop declarations and the setup function. Setup builds its computed
 * values once from the props and slots. It then returns a render closure that reads those values
 * on every render, so the title fallback and the choice of subtitle source follow later prop and
 * slot changes.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.renderSlot
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.useSlots
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.toString

open class GenComponentsMallMallDetailHero : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    /**
     * Each accessor reads or writes the matching $props entry through an unchecked cast, so the
     * stored value must already have the declared type.
     */
    open var icon: String
        get() {
            return this.`$props`["icon"] as String
        }
        set(value) {
            this.`$props`["icon"] = value
        }
    open var title: String
        get() {
            return this.`$props`["title"] as String
        }
        set(value) {
            this.`$props`["title"] = value
        }
    open var subtitle: String
        get() {
            return this.`$props`["subtitle"] as String
        }
        set(value) {
            this.`$props`["subtitle"] = value
        }
    /**
     * heroStyle turns this into pixel top padding. For example, 44 becomes "44px", and the default
     * 0 gives "0px".
     */
    open var safeTop: Number
        get() {
            return this.`$props`["safeTop"] as Number
        }
        set(value) {
            this.`$props`["safeTop"] = value
        }
    open var hasList: Boolean
        get() {
            return this.`$props`["hasList"] as Boolean
        }
        set(value) {
            this.`$props`["hasList"] = value
        }
    companion object {
        var name = "mall-detail-hero"
        /**
         * styles is built once, on first use, from styles0. styles0 is a getter that creates a new
         * map on every access.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { 
            _nCS(_uA(
                styles0
            ))
         }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-detail-hero" to _pS(_uM("position" to "relative", "width" to "100%")), "mall-detail-hero__inner" to _pS(_uM("position" to "relative", "zIndex" to 1, "paddingTop" to "40rpx", "paddingRight" to "0rpx", "paddingBottom" to "40rpx", "paddingLeft" to "0rpx", "marginTop" to "120rpx")), "mall-detail-hero__status" to _pS(_uM("flexDirection" to "column", "alignItems" to "center", "justifyContent" to "center", "width" to "100%", "marginTop" to "16rpx")), "mall-detail-hero__subtitle-wrap" to _pS(_uM("width" to "100%", "marginTop" to "16rpx", "alignItems" to "center")), "mall-detail-hero__list" to _pS(_uM("marginTop" to "24rpx", "marginLeft" to "24rpx", "marginRight" to "24rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any>> = _uM()
        var emits: Map<String, Any> = _uM()
        /**
         * Each default here matches the empty-value check used in rendering: an empty icon hides
         * the icon line, an empty title shows the fallback text, and false for hasList hides the
         * list area.
         */
        var props = _nP(_uM("icon" to _uM("type" to "String", "default" to ""), "title" to _uM("type" to "String", "default" to ""), "subtitle" to _uM("type" to "String", "default" to ""), "safeTop" to _uM("type" to "Number", "default" to 0), "hasList" to _uM("type" to "Boolean", "default" to false)))
        var propsNeedCastKeys = _uA(
            "icon",
            "title",
            "subtitle",
            "safeTop",
            "hasList"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        var setup = fun(__props: GenComponentsMallMallDetailHero): Any {
            var __ins = getCurrentInstance()!!;
            var _ctx = __ins.proxy as GenComponentsMallMallDetailHero
            val _cache = __ins.renderCache;
            val slots = useSlots();
            // The render closure gives this check priority over the subtitle prop, so a
            // parent-supplied subtitle slot replaces the prop text entirely.
            val hasSubtitleSlot = computed(fun(): Boolean {
                return slots["subtitle"] != null
            }
            );
            // When the title is empty, a fixed placeholder text is shown instead, so the title
            // line never renders blank.
            val displayTitle = computed(fun(): String {
                return if (__props.title.length > 0) {
                    __props.title
                } else {
                    "处理中"
                }
            }
            );
            val subtitleText = computed(fun(): String {
                return __props.subtitle
            }
            );
            // This merges the safe-area offset with the HERO_BG_COLOR constant, a full width and a
            // minimum height of 450rpx. It is passed through _nS before being bound as the root
            // style.
            val heroStyle = computed(fun(): UTSJSONObject {
                return _uO("paddingTop" to __props.safeTop.toString(10) + "px", "backgroundColor" to HERO_BG_COLOR, "width" to "100%", "minHeight" to "450rpx")
            }
            );
            return fun(): Any {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass);
                // The icon line renders only when icon is non-empty. Otherwise a v-if comment node
                // fills its place, so the title stays the next child either way.
                return _cE("view", _uM("class" to "mall-detail-hero", "style" to _nS(heroStyle.value)), _uA(_cE("view", _uM("class" to "mall-detail-hero__inner"), _uA(_cE("view", _uM("class" to "mall-detail-hero__status"), _uA(if (_ctx.icon.length > 0) {
                    _cV(_component_cl_text, _uM("key" to 0, "size" to 18, "pt" to _uO("className" to "text-white mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA(_tD(_ctx.icon))
                    }
                    ), "_" to 1))
                } else {
                    _cC("v-if", true)
                }
                , _cV(_component_cl_text, _uM("size" to 18, "pt" to _uO("className" to "text-white font-semibold text-center")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(_tD(displayTitle.value))
                }
                ), "_" to 1)))), if (isTrue(hasSubtitleSlot.value)) {
                    _cE("view", _uM("key" to 0, "class" to "mall-detail-hero__subtitle-wrap"), _uA(renderSlot(_ctx.`$slots`, "subtitle")))
                } else if (subtitleText.value.length > 0) {
                    _cE("view", _uM("key" to 1, "class" to "mall-detail-hero__subtitle-wrap"), _uA(_cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-white text-center")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                        return _uA(_tD(subtitleText.value))
                    }
                    ), "_" to 1))))
                } else {
                    _cC("v-if", true)
                }
                , if (isTrue(_ctx.hasList)) {
                    _cE("view", _uM("key" to 2, "class" to "mall-detail-hero__list"), _uA(renderSlot(_ctx.`$slots`, "list")))
                } else {
                    _cC("v-if", true)
                }
                ))), 4)
            }
        }
        ;
    }
    
}
