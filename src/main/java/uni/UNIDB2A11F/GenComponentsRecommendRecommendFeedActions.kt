/*
 * Renders a vertical pair of tappable like and collect controls over a recommendation item, and
 * renders them only while the visible prop is true. The item and visible props are read through
 * the component's props map. Setup derives a liked flag, a collected flag and a like label from
 * item as computed values, and the returned render function picks icons and text from them. Taps
 * never change item itself: each one emits a "like" or "collect" event with no arguments, so the
 * parent must update item before the computed values change. Positioning comes from the static
 * style table in the companion object.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.withModifiers
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.set
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo
import io.dcloud.uts.toString

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class GenComponentsRecommendRecommendFeedActions : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
        // Both delegates point at the same $props map, so item and visible read and write
        // component props rather than local state.
        this.itemDelegate = `$props`
        this.visibleDelegate = `$props`
    }
    open var item: RecommendItem?
        get() {
            // The props declaration gives item a default of null, so this getter returns null when
            // the parent passes no item.
            return this.itemDelegate.get("item") as RecommendItem?
        }
        set(value) {
            this.itemDelegate.set("item", value)
        }
    private val itemDelegate: Map<String, Any?>
    open var visible: Boolean
        get() {
            // The cast relies on a Boolean always being present, which the declared default of
            // true for visible supplies.
            return this.visibleDelegate.get("visible") as Boolean
        }
        set(value) {
            this.visibleDelegate.set("visible", value)
        }
    private val visibleDelegate: Map<String, Any?>
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsRecommendRecommendFeedActions) -> Any? = fun(
            __props: GenComponentsRecommendRecommendFeedActions
        ): Any? {
            // Setup has to run while this component instance is current, because the non-null
            // assertion throws otherwise.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsRecommendRecommendFeedActions
            val _cache = __ins.renderCache
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Only an exact true counts as liked, so a missing item or a null or false isLiked
            // yields false.
            val isLiked = computed(fun(): Boolean {
                return if (__props.item == null) {
                    false
                } else {
                    __props.item!!.isLiked == true
                }
            }
            )
            val isCollected = computed(fun(): Boolean {
                return if (__props.item == null) {
                    false
                } else {
                    __props.item!!.isCollected == true
                }
            }
            )
            val likeText = computed(fun(): String {
                // With no item, the computed value returns the fixed like label early and never
                // calls numOr.
                val startCount = if (__props.item == null) {
                    return "点赞"
                } else {
                    __props.item!!.startCount
                }
                val likeCount = numOr(startCount, 0)
                // The result of numOr is shown as a count only when it is positive. For example,
                // 12 displays "12", while 0 or a negative value displays the label instead.
                return if (likeCount > 0) {
                    "" + likeCount.toString(10)
                } else {
                    "点赞"
                }
            }
            )
            // The like handler only emits the event, and updating item is left to the parent.
            fun onToggleLike() {
                emit("like")
            }
            fun onToggleCollect() {
                emit("collect")
            }
            return fun(): Any? {
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                // When visible is false, a v-if comment placeholder takes the place of the whole
                // control block.
                return if (isTrue(_ctx.visible)) {
                    // Each group's click handler uses the stop modifier, so a tap does not
                    // propagate to ancestor elements.
                    _cE("view", _uM("key" to 0, "class" to "recommend-feed-actions"), _uA(
                        _cE("view", _uM("class" to "recommend-feed-actions__group", "onClick" to withModifiers(::onToggleLike, _uA("stop"))), _uA(
                            _cE("image", _uM("class" to "recommend-feed-actions__icon", "src" to if (isLiked.value) {
                                // The patch flag 8 together with the "src" list marks src as the
                                // only dynamic prop, so only the icon source is diffed on
                                // re-render.
                                unref(RECOMMEND_IMAGES).zanRed
                            } else {
                                unref(RECOMMEND_IMAGES).zanWhite
                            }, "mode" to "widthFix"), null, 8, _uA(
                                "src"
                            )),
                            _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                // The slot reads likeText on every render, so the shown count
                                // follows changes to item.
                                return _uA(
                                    _tD(likeText.value)
                                )
                            }
                            ), "_" to 1))
                        )),
                        _cE("view", _uM("class" to "recommend-feed-actions__group", "onClick" to withModifiers(::onToggleCollect, _uA("stop"))), _uA(
                            _cE("image", _uM("class" to "recommend-feed-actions__icon", "src" to if (isCollected.value) {
                                unref(RECOMMEND_IMAGES).storeYellow
                            } else {
                                unref(RECOMMEND_IMAGES).storeWhite
                            }, "mode" to "widthFix"), null, 8, _uA(
                                "src"
                            )),
                            _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                // The collect label is fixed text, and no collection count is
                                // displayed.
                                return _uA(
                                    "收藏"
                                )
                            }
                            ), "_" to 1))
                        ))
                    ))
                } else {
                    _cC("v-if", true)
                }
            }
        }
        var name = "recommend-feed-actions"
        // Both props appear in propsNeedCastKeys, so their raw values are cast before the typed
        // accessors above read them.
        var props: Map<String, Map<String, Any?>> = _nP(_uM("item" to _uM("type" to "Object", "default" to null), "visible" to _uM("type" to "Boolean", "default" to true)))
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "item",
            "visible"
        )
        // These names match the two events emitted by the tap handlers.
        var emits: Map<String, Any?> = _uM("like" to null, "collect" to null)
        var components: Map<String, CreateVueComponent> = _uM()
        // The style table is normalized once, on first access, from styles0.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { _nCS(_uA(styles0)) }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The container is absolutely positioned from the right and bottom edges with
                // zIndex 10, so it overlays sibling content. Groups are spaced 36rpx apart and
                // icons are 65rpx wide.
                return _uM("recommend-feed-actions" to _pS(_uM("position" to "absolute", "right" to "24rpx", "bottom" to "350rpx", "zIndex" to 10, "alignItems" to "center", "width" to "96rpx")), "recommend-feed-actions__group" to _pS(_uM("alignItems" to "center", "marginBottom" to "36rpx")), "recommend-feed-actions__icon" to _pS(_uM("width" to "65rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
    }
}
