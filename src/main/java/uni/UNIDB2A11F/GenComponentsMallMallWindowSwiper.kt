/*
 * A Vue component that shows a list of image URLs as a carousel filling its parent. Setup keeps a
 * reactive displaySlides copy of the list prop, capped at nine entries. An immediate watcher
 * rebuilds this copy, so the first render already has slides. The render function chooses a layout
 * by slide count: one image is shown in a plain view, two or more go into a non-circular swiper
 * with no indicator dots, and an empty list renders only a comment placeholder. Swiper page
 * changes are passed on as an indexchange event that carries the current index.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.runtime.UniSwiperChangeEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.WatchOptions
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class GenComponentsMallMallWindowSwiper : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}
    open var list: UTSArray<String> by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallWindowSwiper) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallMallWindowSwiper;
            val _cache = __ins.renderCache;
            // Upper bound on rendered slides; any image past the ninth in the list prop is never
            // shown.
            val SWIPER_MAX_SLIDES: Number = 9;
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread);
            }
            val displaySlides = ref<UTSArray<String>>(UTSArray());
            // Copies at most SWIPER_MAX_SLIDES images for display
            fun buildDisplaySlides(images: UTSArray<String>): UTSArray<String> {
                val next = UTSArray<String>();
                val maxSlides: Number;
                // Worked cases: 12 images give maxSlides 9 and copy indices 0 to 8, 4 images copy
                // all 4, and an empty list skips the loop and returns an empty array.
                if (images.length <= SWIPER_MAX_SLIDES) {
                    maxSlides = images.length;
                } else {
                    maxSlides = SWIPER_MAX_SLIDES;
                }
                var index: Number = 0;
                while(index.compareTo(maxSlides) < 0){
                    next.push(images[index] as String);
                    index++;
                }
                return next;
            }
            fun syncDisplaySlides() {
                // Assigns a new array to the ref instead of changing the old one in place, so the
                // render function picks up the change.
                displaySlides.value = buildDisplaySlides(__props.list);
            }
            fun onSwiperChange(e: UniSwiperChangeEvent) {
                // Passes on the swiper's current page position, zero-based, under the key index as
                // the indexchange event declared in emits.
                emit("indexchange", toJsonObject(_uO("index" to e.detail.current)));
            }
            // Runs once during setup because of immediate, then again whenever the getter returns
            // a different list value.
            watch(fun(): UTSArray<String> {
                return __props.list;
            }
            , fun() {
                syncDisplaySlides();
            }
            , WatchOptions(immediate = true));
            return fun(): Any? {
                return _cE("view", _uM("class" to "mall-window-swiper"), _uA(
                    if (numberEquals(displaySlides.value.length, 1)) {
                        _cE("view", _uM("key" to 0, "class" to "mall-window-swiper__item"), _uA(
                            _cE("image", _uM("class" to "mall-window-swiper__img", "src" to displaySlides.value[0], "mode" to "aspectFill"), null, 8, _uA(
                                "src"
                            ))
                        ))
                    } else {
                        if (displaySlides.value.length > 1) {
                            _cE("swiper", _uM("key" to 1, "class" to "mall-window-swiper__swiper", "indicator-dots" to false, "circular" to false, "duration" to 300, "skip-hidden-item-layout" to true, "onChange" to ::onSwiperChange), _uA(
                                _cE(Fragment, null, RenderHelpers.renderList(displaySlides.value, fun(item, index, __index, _cached): Any {
                                    // Keys are by position, such as slide-0 and slide-1, so a
                                    // reordered list reuses the same swiper-item nodes with new
                                    // image sources.
                                    return _cE("swiper-item", _uM("key" to "slide-" + index.toString(10)), _uA(
                                        _cE("view", _uM("class" to "mall-window-swiper__item"), _uA(
                                            _cE("image", _uM("class" to "mall-window-swiper__img", "src" to item, "mode" to "aspectFill"), null, 8, _uA(
                                                "src"
                                            ))
                                        ))
                                    ))
                                }
                                ), 128)
                            ), 32)
                        } else {
                            // Reached only when displaySlides is empty, leaving the root view with
                            // no visible content.
                            _cC("v-if", true);
                        }
                    }
                ));
            }
            ;
        }
        var name = "mall-window-swiper";
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM("indexchange" to null);
        /**
         * The factory returns a new empty array for each instance, so instances never share one
         * default array.
         */
        var props = _nP(_uM("list" to _uM("type" to "Array", "default" to fun(): UTSArray<String> {
            return UTSArray();
        })
        ));
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "list"
        );
        var components: Map<String, CreateVueComponent> = _uM();
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Every class is sized at 100 percent width and height, so the carousel takes its
                // size entirely from the parent; the root is also positioned relative.
                return _uM("mall-window-swiper" to _pS(_uM("width" to "100%", "height" to "100%", "position" to "relative")), "mall-window-swiper__swiper" to _pS(_uM("width" to "100%", "height" to "100%")), "mall-window-swiper__item" to _pS(_uM("width" to "100%", "height" to "100%")), "mall-window-swiper__img" to _pS(_uM("width" to "100%", "height" to "100%")));
            }
    }
}
