/*
 * Wraps an OperationBanner so that every property read and write goes to the wrapped raw object
 * instead of this instance's own fields. Reads pass the raw value through _tRG along with the
 * readonly and shallow flags. Writes first ask __v_canSet, then update the raw object and give the
 * old and new values to _tRS. The init block must set __v_raw before any accessor is used.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * The raw object's current values go to the base constructor only to fill its required parameters;
 * all seven overridden accessors below read and write __v_raw, never those copied fields.
 */
class OperationBannerReactiveObject(__v_raw: OperationBanner, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : OperationBanner(__v_raw.id, __v_raw.imageUrl, __v_raw.imageName, __v_raw.linkType, __v_raw.linkUrl, __v_raw.appid, __v_raw.extraData), IUTSReactive<OperationBanner> {
    override var __v_raw: OperationBanner
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * A clone shares the same raw object, so writes through either wrapper change one underlying
     * banner; only the three flags differ.
     */
    override fun __v_clone(isReadonly: Boolean, isShallow: Boolean, skip: Boolean): OperationBannerReactiveObject = OperationBannerReactiveObject(this.__v_raw, isReadonly, isShallow, skip)
    override var id: Any
        get() {
            return _tRG(__v_raw, "id", __v_raw.id, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet rejects the name, the setter returns without throwing and the raw
            // value stays as it was.
            if (!__v_canSet("id")) {
                return
            }
            // The old value is captured before the write so _tRS receives both, e.g. oldValue 1
            // and value 2 when id changes from 1 to 2.
            val oldValue = __v_raw.id
            __v_raw.id = value
            _tRS(__v_raw, "id", oldValue, value)
        }
    override var imageUrl: String
        get() {
            return _tRG(__v_raw, "imageUrl", __v_raw.imageUrl, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // Every setter below repeats the same steps: the __v_canSet check, capture of the old
            // value, the write to __v_raw, then _tRS.
            if (!__v_canSet("imageUrl")) {
                return
            }
            val oldValue = __v_raw.imageUrl
            __v_raw.imageUrl = value
            _tRS(__v_raw, "imageUrl", oldValue, value)
        }
    override var imageName: String?
        get() {
            return _tRG(__v_raw, "imageName", __v_raw.imageName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("imageName")) {
                return
            }
            val oldValue = __v_raw.imageName
            __v_raw.imageName = value
            _tRS(__v_raw, "imageName", oldValue, value)
        }
    override var linkType: String?
        get() {
            return _tRG(__v_raw, "linkType", __v_raw.linkType, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("linkType")) {
                return
            }
            val oldValue = __v_raw.linkType
            __v_raw.linkType = value
            _tRS(__v_raw, "linkType", oldValue, value)
        }
    override var linkUrl: String?
        get() {
            return _tRG(__v_raw, "linkUrl", __v_raw.linkUrl, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("linkUrl")) {
                return
            }
            val oldValue = __v_raw.linkUrl
            __v_raw.linkUrl = value
            _tRS(__v_raw, "linkUrl", oldValue, value)
        }
    override var appid: String?
        get() {
            return _tRG(__v_raw, "appid", __v_raw.appid, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("appid")) {
                return
            }
            val oldValue = __v_raw.appid
            __v_raw.appid = value
            _tRS(__v_raw, "appid", oldValue, value)
        }
    override var extraData: String?
        get() {
            return _tRG(__v_raw, "extraData", __v_raw.extraData, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("extraData")) {
                return
            }
            val oldValue = __v_raw.extraData
            __v_raw.extraData = value
            _tRS(__v_raw, "extraData", oldValue, value)
        }
    /**
     * Runs after the base constructor, which assigns its own fields directly without calling these
     * accessors, so __v_raw is only needed from here on.
     */
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
}
