/*
 * Renders one mall product as a tappable card, in a grid layout when the mode prop is exactly
 * "grid" (the default) and in a list layout otherwise. The setup function reads the required
 * product prop through currentProduct, derives display strings and flags from it as computed
 * values, and returns a render function that builds the view tree from those values. Both layouts
 * bind the root view's click to onTap, which emits "click" with the product id and the product
 * itself. The companion object also holds the component's registration data: its name, props,
 * declared events and a lazily built style table.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map

open class GenComponentsMallMallProductCard : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsMallMallProductCard) -> Any? = fun(__props): Any? {
            // The `!!` assumes setup is running inside a component instance; if there is no
            // current instance it throws a NullPointerException.
            val __ins = getCurrentInstance()!!
            // The render function reads the mode prop through this proxy, so a change of mode
            // after mounting switches the layout on the next render.
            val _ctx = __ins.proxy as GenComponentsMallMallProductCard
            val __cache = __ins.renderCache
            // Forwards an event name and its arguments to the instance; onTap is the only caller,
            // and "click" is the only event declared in emits.
            fun emit(event: String, vararg args: Any?) {
                __ins.emit(event, *args)
            }
            // Reads the prop on every call instead of keeping a copy, so each computed value that
            // calls it depends on the current product prop.
            fun gen_currentProduct_fn(): Product {
                return __props.product
            }
            val currentProduct = ::gen_currentProduct_fn
            // 图片地址
            val image = computed(fun(): String { return currentProduct().image });
            // 标签（没有则为空）
            val keyword = computed(fun(): String {
                // A null keyword becomes "". Otherwise the value is appended to "" to produce a
                // String, which lets hasKeyword decide by length alone.
                val val_keyword = currentProduct().keyword;
                return if (val_keyword != null) {
                    "" + val_keyword
                }
                 else {
                    ""
                }
            });
            // 商品名称
            val storeName = computed(fun(): String { return currentProduct().storeName });
            // 商品描述（没有则为空）
            val storeInfo = computed(fun(): String {
                // Same rule as keyword: a null description becomes "".
                val val_storeInfo = currentProduct().storeInfo;
                return if (val_storeInfo != null) {
                    "" + val_storeInfo
                }
                 else {
                    ""
                }
            });
            // 价格
            val price = computed(fun(): String {
                // The value is converted in base 10, so a price of 59 gives "59". The "￥" sign is
                // not part of this string; the template draws it as a separate, smaller text.
                return "" + currentProduct().price.toString(10);
            });
            // 是否有标签
            val hasKeyword = computed(fun(): Boolean {
                // A keyword that is null and a keyword that is an empty string both give false, so
                // neither shows a tag.
                return keyword.value.length > 0;
            });
            // 是否有描述
            val hasInfo = computed(fun(): Boolean {
                return storeInfo.value.length > 0;
            });
            // 销量显示
            val salesText = computed(fun(): String {
                // A missing sales count is treated as 0.
                val sales = currentProduct().sales ?: 0;
                // Zero or negative sales give "". The render function checks for this empty string
                // and then draws no sales line.
                if (sales <= 0) {
                    return "";
                }
                // Large counts are capped: 1500 gives "已售999+", while 999 itself still falls
                // through and gives "已售999".
                if (sales > 999) {
                    return "已售999+";
                }
                // For example, 42 sales give "已售42".
                return "已售" + sales.toString(10);
            });
            // 点击事件
            fun gen_onTap_fn() {
                // The product is read at tap time, so the payload reflects the prop as it is when
                // the user taps.
                val product = currentProduct();
                // The payload carries both the id and the whole product, so the listener does not
                // have to look the product up again.
                emit("click", ProductCardClickPayload(product.productId, product));
            }
            val onTap = ::gen_onTap_fn
            // This render function runs on each render and reads the computed values fresh each
            // time.
            return fun(): Any? {
                // Imported component
                val _component_cl_text = resolveEasyComponent("cl-text", GenUniModulesCoolUiComponentsClTextClTextClass)
                // Imported component
                val _component_cl_image = resolveEasyComponent("cl-image", GenUniModulesCoolUiComponentsClImageClImageClass)
                // Only the exact string "grid" selects the grid branch; any other mode, for
                // example "list", selects the list branch. The two roots have different keys (0
                // and 1), so changing mode replaces the root instead of patching one layout into
                // the other.
                return if (_ctx.mode == "grid") {
                    // The whole card is the click target because onTap is bound on this root view.
                    _cE("view", _uM("key" to 0, "class" to "mall-product-card mall-product-card--grid", "onClick" to onTap), _uA(
                        _cE("view", _uM("class" to "mall-product-card__image-wrap"), _uA(
                            _cE("image", _uM("class" to "mall-product-card__image", "src" to image.value, "mode" to "aspectFill"), null, 8, _uA(
                                "src"
                            )),
                            if (isTrue(hasKeyword.value)) {
                                // The tag is drawn over the image's top-left corner (the tag style
                                // sets absolute position, top and left of 8rpx, and maxWidth
                                // 240rpx).
                                _cE("view", _uM("key" to 0, "class" to "mall-product-card__tag"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(keyword.value)
                                        );
                                    }
                                    ), "_" to 1))
                                ))
                            }
                             else {
                                // When there is no keyword this branch is taken instead, so the
                                // wrap's child list has two entries in both cases.
                                _cC("v-if", true)
                            }
                        )),
                        _cE("view", _uM("class" to "mall-product-card__info"), _uA(
                            _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 19, "pt" to _uO("className" to "text-mall-body font-medium mb-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                return _uA(
                                    _tD(storeName.value)
                                );
                            }
                            ), "_" to 1)),
                            _cE("view", _uM("class" to "mall-product-card__bottom"), _uA(
                                _cE("view", _uM("class" to "mall-product-card__price-row"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 22, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        // The "￥" sign (size 22) and the price (size 29) are
                                        // separate texts in a row aligned to flex-end, so both sit
                                        // on the bottom edge.
                                        return _uA(
                                            "￥"
                                        );
                                    }
                                    ), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 29, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(price.value)
                                        );
                                    }
                                    ), "_" to 1))
                                )),
                                if (salesText.value.length > 0) {
                                    _cV(_component_cl_text, _uM(
                                        "key" to 0,
                                        "size" to 12,
                                        "pt" to _uO("className" to "text-mall-hint")
                                    ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(salesText.value)
                                        );
                                    }
                                    ), "_" to 1))
                                }
                                 else {
                                    _cC("v-if", true)
                                }
                            ))
                        ))
                    ))
                }
                 else {
                    // The list layout puts the image and the info side by side, because the --list
                    // style sets flexDirection to row.
                    _cE("view", _uM("key" to 1, "class" to "mall-product-card mall-product-card--list", "onClick" to onTap), _uA(
                        _cE("view", _uM("class" to "mall-product-card__image-wrap--list"), _uA(
                            _cV(_component_cl_image, _uM("class" to "mall-product-card__image--list", "src" to image.value, "mode" to "aspectFill", "width" to "100%", "height" to "100%"), null, 8, _uA(
                                "src"
                            ))
                        )),
                        _cE("view", _uM("class" to "mall-product-card__info--list"), _uA(
                            _cE("view", _uM("class" to "mall-product-card__header"), _uA(
                                if (isTrue(hasKeyword.value)) {
                                    // In this layout the tag sits inline before the title in the
                                    // header row. Its flexShrink of 0 keeps a long title from
                                    // squeezing it, and the title's flex-1 class takes the
                                    // remaining width.
                                    _cE("view", _uM("key" to 0, "class" to "mall-product-card__tag--list"), _uA(
                                        _cV(_component_cl_text, _uM("size" to 12, "pt" to _uO("className" to "text-white font-medium")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                            return _uA(
                                                _tD(keyword.value)
                                            );
                                        }
                                        ), "_" to 1))
                                    ))
                                }
                                 else {
                                    _cC("v-if", true)
                                },
                                _cV(_component_cl_text, _uM("ellipsis" to "", "lines" to 2, "size" to 17, "pt" to _uO("className" to "text-mall-title font-bold flex-1")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                    return _uA(
                                        _tD(storeName.value)
                                    );
                                }
                                ), "_" to 1))
                            )),
                            _cE("view", _uM("class" to "mall-product-card__bottom--list"), _uA(
                                _cE("view", _uM("class" to "mall-product-card__price-row mall-product-card__price-row--list"), _uA(
                                    _cV(_component_cl_text, _uM("size" to 19, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            "￥"
                                        );
                                    }
                                    ), "_" to 1)),
                                    _cV(_component_cl_text, _uM("size" to 24, "pt" to _uO("className" to "text-mall-price font-bold")), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(price.value)
                                        );
                                    }
                                    ), "_" to 1))
                                )),
                                if (salesText.value.length > 0) {
                                    // Same rule as in the grid layout: sales text appears only
                                    // when it is non-empty.
                                    _cV(_component_cl_text, _uM(
                                        "key" to 0,
                                        "size" to 12,
                                        "pt" to _uO("className" to "text-mall-hint")
                                    ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                                        return _uA(
                                            _tD(salesText.value)
                                        );
                                    }
                                    ), "_" to 1))
                                }
                                 else {
                                    _cC("v-if", true)
                                }
                            ))
                        ))
                    ))
                }
            }
        }

        var name: String = "mall-product-card"
        var inheritAttrs: Boolean = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        // "click" is the only event this component declares.
        var emits: Map<String, Any?> = _uM("click" to null)
        // The product prop is required and has no default. When mode is omitted it defaults to
        // "grid", which selects the grid layout.
        var props: Map<String, Map<String, Any?>> = _nP(_uM("product" to _uM("type" to "Object", "required" to true), "mode" to _uM("type" to "String", "default" to "grid")))
        // mode is the only key in this list, and it is also the only prop that has a default.
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "mode"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        // Built once, on first access, from styles0.
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        // Because styles0 is a getter, every access builds a new map; styles reads it only once
        // through lazy.
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The grid card has no flexDirection, so its image and info stack vertically,
                // while the list card sets row. The list info uses flexBasis 0%, flexGrow 1 and
                // minWidth 0, which let it shrink beside the fixed 224rpx image so that long
                // titles are clipped rather than widening the card.
                return _uM("mall-product-card--grid" to _pS(_uM("backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "overflow" to "hidden", "boxShadow" to "0 2rpx 8rpx rgba(0, 0, 0, 0.05)")), "mall-product-card__image-wrap" to _pS(_uM("position" to "relative", "width" to "100%", "paddingTop" to "100%", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "overflow" to "hidden")), "mall-product-card__image" to _pS(_uM("position" to "absolute", "top" to 0, "left" to 0, "width" to "100%", "height" to "100%")), "mall-product-card__tag" to _pS(_uM("position" to "absolute", "top" to "8rpx", "left" to "8rpx", "paddingTop" to "4rpx", "paddingRight" to "12rpx", "paddingBottom" to "4rpx", "paddingLeft" to "12rpx", "backgroundColor" to "rgba(255,107,0,1)", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "maxWidth" to "240rpx", "overflow" to "hidden")), "mall-product-card__info" to _pS(_uM("paddingTop" to "16rpx", "paddingRight" to "16rpx", "paddingBottom" to "16rpx", "paddingLeft" to "16rpx")), "mall-product-card__bottom" to _pS(_uM("flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between")), "mall-product-card__price-row" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-end")), "mall-product-card--list" to _pS(_uM("flexDirection" to "row", "backgroundColor" to "rgba(255,255,255,1)", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "overflow" to "hidden", "borderTopWidth" to "1rpx", "borderRightWidth" to "1rpx", "borderBottomWidth" to "1rpx", "borderLeftWidth" to "1rpx", "borderTopColor" to "rgba(240,240,240,1)", "borderRightColor" to "rgba(240,240,240,1)", "borderBottomColor" to "rgba(240,240,240,1)", "borderLeftColor" to "rgba(240,240,240,1)", "boxShadow" to "0 2rpx 8rpx rgba(0, 0, 0, 0.05)")), "mall-product-card__image-wrap--list" to _pS(_uM("flexShrink" to 0, "width" to "224rpx", "height" to "224rpx", "borderTopLeftRadius" to "16rpx", "borderTopRightRadius" to "16rpx", "borderBottomRightRadius" to "16rpx", "borderBottomLeftRadius" to "16rpx", "overflow" to "hidden")), "mall-product-card__image--list" to _pS(_uM("width" to "100%", "height" to "100%")), "mall-product-card__info--list" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "column", "justifyContent" to "space-between", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx", "minWidth" to 0)), "mall-product-card__header" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-start", "minWidth" to 0)), "mall-product-card__tag--list" to _pS(_uM("flexShrink" to 0, "paddingTop" to "4rpx", "paddingRight" to "8rpx", "paddingBottom" to "4rpx", "paddingLeft" to "8rpx", "backgroundColor" to "rgba(255,107,0,1)", "borderTopLeftRadius" to "8rpx", "borderTopRightRadius" to "8rpx", "borderBottomRightRadius" to "8rpx", "borderBottomLeftRadius" to "8rpx", "marginRight" to "8rpx")), "mall-product-card__bottom--list" to _pS(_uM("flexDirection" to "row", "alignItems" to "flex-end", "justifyContent" to "space-between", "marginTop" to "16rpx")))
            }
    }
    /**
     * Both properties read from `$props`, so reading product or mode on the instance gives the
     * current prop value.
     */
    open var product: Product by `$props`
    open var mode: String by `$props`
}
