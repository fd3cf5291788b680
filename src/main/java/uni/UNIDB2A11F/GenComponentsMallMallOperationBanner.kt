/*
 * Renders a swiper carousel of operation banners when the banners prop is non-empty, and a
 * placeholder comment node when it is empty. The setup function closes over the props and keeps a
 * reactive slide index that the swiper's change event updates. Tapping a slide looks its banner up
 * by index, emits bannerclick with the banner and index, and then passes the banner to
 * navigateOperationLink. The companion object holds the static styles, the prop declarations with
 * their defaults, and the single declared event.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.runtime.UniSwiperChangeEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class GenComponentsMallMallOperationBanner : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {}
    open var banners: UTSArray<OperationBanner> by `$props`;
    open var autoplay: Boolean by `$props`;
    open var interval: Number by `$props`;
    open var duration: Number by `$props`;
    companion object {
        var setup: (__props: GenComponentsMallMallOperationBanner) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallMallOperationBanner;
            val _cache = __ins.renderCache;
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args);
            }
            val currentIndex = ref<Number>(0);
            // Read only by the render function: it decides whether anything is drawn and whether
            // the indicators, autoplay and looping are on, and it recomputes whenever the banners
            // prop changes.
            val bannerCount = computed<Number>(fun(): Number {
                return __props.banners.length;
            }
            );
            // Returns the banner at the given position, or null when the index is out of range
            fun gen_bannerAt_fn(index: Number): OperationBanner? {
                if (index >= 0 && index < __props.banners.length) {
                    return __props.banners[index];
                }
                return null;
            }
            val bannerAt = ::gen_bannerAt_fn;
            // Combining the id with the index keeps keys unique even if two banners share an id;
            // for example, id 7 at index 2 gives "banner-7-2", and an out-of-range index 5 falls
            // back to "banner-5".
            fun gen_bannerItemKey_fn(index: Number): String {
                val item = bannerAt(index);
                if (item == null) {
                    return "banner-" + index.toString(10);
                }
                return "banner-" + item.id.toString(10) + "-" + index.toString(10);
            }
            val bannerItemKey = ::gen_bannerItemKey_fn;
            // detail.current is the index of the slide the swiper settled on, so currentIndex
            // follows both autoplay and manual swipes.
            fun gen_onSwiperChange_fn(event: UniSwiperChangeEvent) {
                currentIndex.value = event.detail.current;
            }
            val onSwiperChange = ::gen_onSwiperChange_fn;
            // The bounds check in bannerAt means a tap on an index no longer in banners is dropped
            // silently, with no event and no navigation.
            fun gen_onBannerTap_fn(index: Number) {
                val item = bannerAt(index);
                if (item == null) {
                    return;
                }
                // The emit happens before navigation, so a parent listener receives the payload
                // even if navigateOperationLink leaves the page.
                emit("bannerclick", OperationBannerClickPayload(item, index));
                navigateOperationLink(item);
            }
            val onBannerTap = ::gen_onBannerTap_fn;
            return fun(): Any? {
                // Indicators, looping and autoplay need more than one banner; with one banner and
                // autoplay true, autoplay still resolves to false because there is nothing to
                // cycle to.
                return if (bannerCount.value > 0) {
                    _cE("view", _uM("key" to 0, "class" to "mall-operation-banner"), _uA(
                        _cE("swiper", _uM("class" to "mall-operation-banner__swiper", "indicator-dots" to (bannerCount.value > 1), "indicator-color" to "rgba(255, 255, 255, 0.45)", "indicator-active-color" to "#ffffff", "autoplay" to (bannerCount.value > 1 && _ctx.autoplay), "circular" to (bannerCount.value > 1), "interval" to _ctx.interval, "duration" to _ctx.duration, "onChange" to onSwiperChange), _uA(
                            _cE(Fragment, null, RenderHelpers.renderList(_ctx.banners, fun(banner, index, __index, _cached): Any {
                                // Each slide captures its own index in this closure, so the tap
                                // handler resolves the banner at that position when the tap
                                // happens.
                                return _cE("swiper-item", _uM("key" to bannerItemKey(index), "class" to "mall-operation-banner__item", "onClick" to fun(){
                                        onBannerTap(index);
                                    }
                                    ), _uA(
                                    _cE("image", _uM("class" to "mall-operation-banner__image", "src" to banner.imageUrl, "mode" to "aspectFill"), null, 8, _uA(
                                        "src"
                                    ))
                                ), 8, _uA(
                                    "onClick"
                                ));
                            }
                            ), 128)
                        ), 40, _uA(
                            "indicator-dots",
                            "autoplay",
                            "circular",
                            "interval",
                            "duration"
                        ))
                    ));
                } else {
                    // The comment node keeps the v-if branch in place, so the banner view can be
                    // mounted later when banners arrive.
                    _cC("v-if", true);
                }
            }
            ;
        }
        ;
        var name: String = "mall-operation-banner";
        /**
         * The style map is normalized on first access and then reused, so the styles0 getter does
         * not rebuild it per instance.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ));
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM("mall-operation-banner" to _pS(_uM("flexDirection" to "column", "paddingTop" to 0, "paddingRight" to "18rpx", "paddingBottom" to 0, "paddingLeft" to "18rpx", "boxSizing" to "border-box", "position" to "relative", "zIndex" to 10, "backgroundColor" to "rgba(255,255,255,1)")), "mall-operation-banner__swiper" to _pS(_uM("width" to "100%", "height" to "260rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "overflow" to "hidden")), "mall-operation-banner__item" to _pS(_uM("width" to "100%", "height" to "260rpx", "flexDirection" to "column", "overflow" to "hidden")), "mall-operation-banner__image" to _pS(_uM("width" to "100%", "height" to "260rpx")));
            }
        var inheritAttrs: Boolean = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        var emits: Map<String, Any?> = _uM("bannerclick" to null);
        /**
         * The banners default is a factory, so each instance gets its own empty array. Autoplay
         * defaults to true, and interval 4000 and duration 400 are passed unchanged to the swiper.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("banners" to _uM("type" to "Array", "default" to fun(): UTSArray<OperationBanner> {
                    return UTSArray<OperationBanner>();
                }
                ), "autoplay" to _uM("type" to "Boolean", "default" to true), "interval" to _uM("type" to "Number", "default" to 4000), "duration" to _uM("type" to "Number", "default" to 400)));
        /**
         * All four props are listed here for casting, so the incoming values match the declared
         * types of the delegated properties above.
         */
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "banners",
            "autoplay",
            "interval",
            "duration"
        );
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
