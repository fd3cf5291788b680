/*
 * Renders one recommendation card from a single required item prop: a media box with the cover
 * image or a placeholder, a play badge when the item counts as a video, and a body with a one-line
 * title and, for videos only, a two-line content line. Setup turns the prop into computed values
 * for cover URL, video flag, title and content. The render function it returns reads those values
 * on each render, so a new item redraws the card. Class styles come from the companion's styles0
 * map, which the lazy styles value builds once.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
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
import io.dcloud.uts.set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.numberEquals

open class GenComponentsRecommendRecommendListItemCard : VueComponent {
    /**
     * Holds the instance's props map, so item reads and writes go straight to the "item" entry of
     * the component props.
     */
    private val itemDelegate: Map<String, Any?>
    open var item: RecommendItem
        get() {
            // The cast fails if the entry is missing or is not a RecommendItem; the props
            // declaration marks item as required.
            return itemDelegate["item"] as RecommendItem
        }
        set(value) {
            // Writes into the props map itself, not into a separate copy held by this class.
            itemDelegate["item"] = value
        }
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
        itemDelegate = `$props`
    }
    companion object {
        var name = "recommend-list-item-card"
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        /**
         * Declares item as a required Object prop; no other props exist.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("item" to _uM("type" to "Object", "required" to true)))
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var emits: Map<String, Any?> = _uM()
        var components: Map<String, CreateVueComponent> = _uM()
        var setup = fun(__props: GenComponentsRecommendRecommendListItemCard): Any? {
            val __ins = getCurrentInstance()!!
            val __renderer = __ins.proxy!! as GenComponentsRecommendRecommendListItemCard
            val _cache = __ins.renderCache
            val style = computed<UTSJSONObject>({
                return@computed _uO()
            }
            )
            // An empty string from this resolver selects the placeholder branch in the media box.
            val coverUrl = computed<String>({
                return@computed resolveRecommendCoverUrl(__props.item)
            }
            )
            val isVideo = computed<Boolean>({
                // A null isType defaults to 2, so an item with no type is treated as a video;
                // isType 1 gives false and hides both the badge and the content line.
                return@computed numberEquals(__props.item.isType ?: 2, 2)
            }
            )
            // Falls back to content when the title is null or empty: title "" with content "abc"
            // shows "abc" as the title.
            val titleText = computed<String>({
                var title = (__props.item.title ?: "")
                if (title.length > 0) {
                    return@computed title
                }
                return@computed (__props.item.content ?: "")
            }
            )
            val contentText = computed<String>({
                return@computed (__props.item.content ?: "")
            }
            )
            return fun(): Any? {
                // Resolved on every render and shared by the placeholder, title and content text
                // nodes below.
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                return _cE("view", _uM("class" to "recommend-list-item-card"), _uA(
                    _cE("view", _uM("class" to "recommend-list-item-card__media", "style" to _nS(style.value)), _uA(
                        if (coverUrl.value.length > 0) {
                            _cE("image", _uM("key" to 0, "class" to "recommend-list-item-card__cover", "src" to coverUrl.value, "mode" to "widthFix"), null, 8, _uA(
                                "src"
                            ))
                        } else {
                            // Shown whenever the cover URL is empty, with a fixed 14-size label in
                            // the secondary text class.
                            _cE("view", _uM("key" to 1, "class" to "recommend-list-item-card__cover-placeholder"), _uA(
                                _cV(_component_cl_text, _uM("size" to 14, "pt" to _uO("className" to "text-mall-secondary")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        "暂无封面"
                                    )
                                }
                                ), "_" to 1))
                            ))
                        },
                        if (isTrue(isVideo.value)) {
                            // The badge sits absolutely over the media box's top-right corner and
                            // uses the shared white video icon.
                            _cE("view", _uM("key" to 2, "class" to "recommend-list-item-card__play-badge"), _uA(
                                _cE("image", _uM("class" to "recommend-list-item-card__play-icon", "src" to unref(RECOMMEND_IMAGES).videoWhite, "mode" to "aspectFit"), null, 8, _uA(
                                    "src"
                                ))
                            ))
                        } else {
                            // A comment node keeps this slot in place when there is no badge, so
                            // the children keep the same positions.
                            _cC("v-if", true)
                        }
                    ), 4),
                    _cE("view", _uM("class" to "recommend-list-item-card__body"), _uA(
                        _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 1, "size" to 16, "pt" to _uO("className" to "text-mall-title font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                            return _uA(
                                _tD(titleText.value)
                            )
                        }
                        ), "_" to 1)),
                        if (isTrue(isVideo.value && contentText.value.length > 0)) {
                            _cV(_component_cl_text, _uM("key" to 0, "ellipsis" to "", "lines" to 2, "size" to 13, "pt" to _uO("className" to "text-mall-title mt-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(contentText.value)
                                )
                            }
                            ), "_" to 1))
                        } else {
                            _cC("v-if", true)
                        }
                    ))
                ))
            }
        }
        ;
        /**
         * Built once on first access from styles0; later reads return the same map.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * Creates a new map on each access; only the lazy styles value above reads it.
         */
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // The card clips at 16rpx corners while the media box uses 20rpx; the 62rpx badge
                // uses 31rpx radii, half its size, which makes it a circle.
                return _uM("recommend-list-item-card" to _pS(_uM("backgroundColor" to "#ffffff", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "overflow" to "hidden")), "recommend-list-item-card__media" to _pS(_uM("position" to "relative", "width" to "100%", "backgroundColor" to "#f2f2f2", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "overflow" to "hidden")), "recommend-list-item-card__cover" to _pS(_uM("width" to "100%", "height" to "auto")), "recommend-list-item-card__cover-placeholder" to _pS(_uM("width" to "100%", "height" to "240rpx", "alignItems" to "center", "justifyContent" to "center")), "recommend-list-item-card__play-badge" to _pS(_uM("position" to "absolute", "right" to "16rpx", "top" to "16rpx", "width" to "62rpx", "height" to "62rpx", "borderTopLeftRadius" to "31rpx", "borderTopRightRadius" to "31rpx", "borderBottomRightRadius" to "31rpx", "borderBottomLeftRadius" to "31rpx", "backgroundImage" to "none", "backgroundColor" to "rgba(0,0,0,0.38)", "alignItems" to "center", "justifyContent" to "center")), "recommend-list-item-card__play-icon" to _pS(_uM("width" to "33rpx", "height" to "26rpx")), "recommend-list-item-card__body" to _pS(_uM("paddingTop" to "20rpx", "paddingRight" to "18rpx", "paddingBottom" to "22rpx", "paddingLeft" to "18rpx")))
            }
    }
}
