/*
 * Wraps a RecommendCategory so its categoryId, cateName and cateImage are read and written through
 * the reactive runtime while the values stay on the wrapped raw object. Getters go through _tRG
 * with the readonly and shallow flags. Setters check __v_canSet before storing into the raw object
 * and calling _tRS. Unlike the product SKU wrapper, it also sends toJSON, toLog and toLogV2Simple
 * to the IUTSReactive versions.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class RecommendCategoryReactiveObject(__v_raw: RecommendCategory, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : RecommendCategory(__v_raw.categoryId, __v_raw.cateName, __v_raw.cateImage), IUTSReactive<RecommendCategory> {
    override var __v_raw: RecommendCategory = __v_raw
    override var __v_isReadonly: Boolean = __v_isReadonly
    override var __v_isShallow: Boolean = __v_isShallow
    override var __v_skip: Boolean = __v_skip
    /**
     * The explicit super<IUTSReactive> picks the interface version over any inherited from
     * RecommendCategory, as the item wrapper does.
     */
    override fun toJSON(): Any {
        return super<IUTSReactive>.toJSON()
    }
    override fun toLog(): Any {
        return super<IUTSReactive>.toLog()
    }
    override fun toLogV2Simple(): Any {
        return super<IUTSReactive>.toLogV2Simple()
    }
    /**
     * The clone shares __v_raw with this wrapper, so only the flags differ and writes through
     * either one land on the same category.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): RecommendCategoryReactiveObject {
        return RecommendCategoryReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override var categoryId: Any
        get() {
            return _tRG(__v_raw, "categoryId", __v_raw.categoryId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("categoryId")) {
                return
            }
            // The old value is read before the raw field is overwritten, so _tRS receives both the
            // previous and the new value.
            val oldValue = __v_raw.categoryId;
            __v_raw.categoryId = value;
            _tRS(__v_raw, "categoryId", oldValue, value)
        }
    override var cateName: String
        get() {
            return _tRG(__v_raw, "cateName", __v_raw.cateName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("cateName")) {
                return
            }
            val oldValue = __v_raw.cateName;
            __v_raw.cateName = value;
            _tRS(__v_raw, "cateName", oldValue, value)
        }
    override var cateImage: String?
        get() {
            return _tRG(__v_raw, "cateImage", __v_raw.cateImage, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("cateImage")) {
                return
            }
            val oldValue = __v_raw.cateImage;
            __v_raw.cateImage = value;
            _tRS(__v_raw, "cateImage", oldValue, value)
        }
}
