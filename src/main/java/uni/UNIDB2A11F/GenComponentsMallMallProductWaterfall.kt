/*
 * Shows a product list in a native waterflow container, with one flow item per product holding a
 * product card, and a footer item after them once the list has anything in it. The setup function
 * derives the column count and card mode from `viewMode` and returns a render function that reads
 * those computed values on each render. Card clicks go back out to the parent as "itemclick" with
 * the same payload, and reaching the end of the scroll emits "loadmore". The parent owns all data,
 * including the loading and has-more flags.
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
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.rem

/**
 * Holds no state of its own: the four props below are read through the `$props` delegate, and all
 * logic is in the companion's `setup`.
 */
open class GenComponentsMallMallProductWaterfall : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins){
    }
    open var products: UTSArray<Product> by `$props`;
    open var viewMode: String by `$props`;
    open var loadingMore: Boolean by `$props`;
    open var hasMore: Boolean by `$props`;
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (props: GenComponentsMallMallProductWaterfall) -> Any? = fun(props): Any? {
            val __ins = getCurrentInstance()!!;
            val _ctx = __ins.proxy as GenComponentsMallMallProductWaterfall;
            val _cache = __ins.renderCache;
            fun emit(s: String, vararg args: Any) {
                __ins.emit(s, *args)
            }
            // Only the exact string "list" gives a single column. Every other value, including the
            // "grid" default or an empty string, gives 2.
            val crossAxisCount = computed<Number>(fun(): Number {
                return if (props.viewMode == "list") {
                    1
                } else {
                    2
                }
            }
            );
            // Turns `viewMode` into one of two values for the card, so an unknown mode such as
            // "tile" reaches the card as "grid".
            val mode = computed<String>(fun(): String {
                return if (props.viewMode == "list") {
                    "list"
                } else {
                    "grid"
                }
            }
            );
            // Passes the card's payload on untouched, so the parent receives the same object the
            // card sent.
            fun gen_onCardClick_fn(payload: ProductCardClickPayload){
                emit("itemclick", payload);
            }
            val onCardClick = ::gen_onCardClick_fn;
            // Products at even positions
            val leftColumnItems = computed<UTSArray<Product>>(fun(): UTSArray<Product> {
                val items = UTSArray<Product>();
                run {
                    var index: Number = 0;
                    while(index < props.products.length){
                        if (numberEquals(index % 2, 0)) {
                            items.push(props.products[index] as Product);
                        }
                        index++;
                    }
                }
                return items;
            }
            );
            // Products at odd positions
            val rightColumnItems = computed<UTSArray<Product>>(fun(): UTSArray<Product> {
                val items = UTSArray<Product>();
                run {
                    var index: Number = 0;
                    while(index < props.products.length){
                        if (numberEquals(index % 2, 1)) {
                            items.push(props.products[index] as Product);
                        }
                        index++;
                    }
                }
                return items;
            }
            );
            // Takes no arguments and emits no payload. Deciding whether another page should be
            // fetched, for example by checking `hasMore`, is left to the listener.
            fun gen_onScrollToLower_fn(){
                emit("loadmore");
            }
            val onScrollToLower = ::gen_onScrollToLower_fn;
            return fun(): Any? {
                // The waterflow gets `crossAxisCount`, and the trailing list names
                // "cross-axis-count" as the attribute that can change between renders, so
                // switching `viewMode` updates the column count in place.
                return _cE("waterflow", _uM("class" to "mall-product-waterflow", "cross-axis-count" to crossAxisCount.value, "associative-container" to "nested-scroll-view", "lower-threshold" to 120, "onScrolltolower" to onScrollToLower), _uA(
                    _cE(Fragment, null, RenderHelpers.renderList(_ctx.products, fun(product, __key, __index, _cached): Any {
                        // `productId` serves as both the Vue key and the waterflow item key, so
                        // two products with the same id would be treated as one item. The list
                        // modifier class is added only when `viewMode` is exactly "list", and an
                        // empty string is used otherwise.
                        return _cE("flow-item", _uM("key" to product.productId, "type" to "1", "item-key" to product.productId, "class" to _nC(_uA(
                            "mall-product-waterflow__item",
                            if (_ctx.viewMode == "list") "mall-product-waterflow__item--list" else ""
                        ))), _uA(
                            _cV(unref(GenComponentsMallMallProductCardClass), _uM("product" to product, "mode" to mode.value, "onClick" to onCardClick), null, 8, _uA(
                                "product",
                                "mode"
                            ))
                        ), 10, _uA(
                            "item-key"
                        ));
                    }
                    ), 128),
                    if (_ctx.products.length > 0) {
                        // Key 0 and type "2" keep the footer apart from product items, which are
                        // typed "1". The footer is only built when at least one product exists, so
                        // an empty list shows no footer at all.
                        _cE("flow-item", _uM("key" to 0, "slot" to "load-more", "type" to "2"), _uA(
                            _cV(unref(GenComponentsMallMallListFooterClass), _uM("loadingMore" to _ctx.loadingMore, "hasMore" to _ctx.hasMore, "listLength" to _ctx.products.length), null, 8, _uA(
                                "loadingMore",
                                "hasMore",
                                "listLength"
                            ))
                        ))
                    } else {
                        // Stands in the footer's place when there are no products, so the children
                        // list keeps the same shape.
                        _cC("v-if", true)
                    }
                ), 40, _uA(
                    "cross-axis-count"
                ));
            }
            ;
        }
        ;
        var name = "mall-product-waterfall";
        /**
         * Normalised once, on first access, from the raw map in `styles0`.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * Builds a new map on every read, which is why `styles` caches the normalised result.
         */
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("mall-product-waterflow" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "width" to "100%")), "mall-product-waterflow__item" to _pS(_uM("paddingTop" to 0, "paddingRight" to "16rpx", "paddingBottom" to "20rpx", "paddingLeft" to "16rpx")), "mall-product-waterflow__item--list" to _pS(_uM("paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to "16rpx", "paddingLeft" to "24rpx")), "mall-product-list-fallback" to _pS(_uM("flexDirection" to "column", "width" to "100%", "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to 0, "paddingLeft" to "24rpx")), "mall-product-list-fallback__item" to _pS(_uM("marginBottom" to "16rpx")), "mall-product-grid" to _pS(_uM("flexDirection" to "row", "width" to "100%", "paddingTop" to 0, "paddingRight" to "12rpx", "paddingBottom" to 0, "paddingLeft" to "12rpx")), "mall-product-grid__column" to _pS(_uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "flexDirection" to "column", "minWidth" to 0)), "mall-product-grid__column--left" to _pS(_uM("paddingRight" to 4)), "mall-product-grid__column--right" to _pS(_uM("paddingLeft" to 4)), "mall-product-grid__item" to _pS(_uM("marginBottom" to "20rpx")));
            }
        var inheritAttrs = true;
        var inject: Map<String, Map<String, Any?>> = _uM();
        /**
         * Declares the only two events this component emits: "itemclick" from card clicks and
         * "loadmore" from the scroll threshold.
         */
        var emits: Map<String, Any?> = _uM("itemclick" to null, "loadmore" to null);
        /**
         * The default for `products` is a factory, so each instance gets its own empty array.
         * `viewMode` defaults to "grid", which gives two columns, and `hasMore` defaults to true.
         */
        var props = _nP(_uM("products" to _uM("type" to "Array", "default" to fun(): UTSArray<Any?> {
            return UTSArray<Any?>();
        }
        ), "viewMode" to _uM("type" to "String", "default" to "grid"), "loadingMore" to _uM("type" to "Boolean", "default" to false), "hasMore" to _uM("type" to "Boolean", "default" to true)));
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "products",
            "viewMode",
            "loadingMore",
            "hasMore"
        );
        var components: Map<String, CreateVueComponent> = _uM();
    }
}
