/*
 * Gives a Category reactive access by wrapping it. Each of the four properties is read through
 * _tRG with the readonly and shallow flags. Each is written by a guarded setter that updates the
 * wrapped raw Category and then reports old and new value to _tRS. The values passed to the
 * Category constructor only satisfy it, since the overridden properties never use them.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class CategoryReactiveObject(__v_raw: Category, override var __v_isReadonly: Boolean, override var __v_isShallow: Boolean, override var __v_skip: Boolean): Category(__v_raw.storeCategoryId, __v_raw.cateName, __v_raw.pic, __v_raw.pid), IUTSReactive<Category> {
    override var __v_raw: Category
    /**
     * Returns a new wrapper with new flags over the same raw object, so both see the same data.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): CategoryReactiveObject {
        return CategoryReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var storeCategoryId: Number
        get() = _tRG(this.__v_raw, "storeCategoryId", this.__v_raw.storeCategoryId, __v_isReadonly, __v_isShallow)
        set(value) {
            // If __v_canSet rejects the name, the setter returns without writing or calling _tRS,
            // and the other setters keep this order.
            if (!__v_canSet("storeCategoryId")) {
                return
            }
            // The old value is read before the write so _tRS receives both values.
            val oldValue = this.__v_raw.storeCategoryId
            this.__v_raw.storeCategoryId = value
            _tRS(this.__v_raw, "storeCategoryId", oldValue, value)
        }
    override var cateName: String
        get() = _tRG(this.__v_raw, "cateName", this.__v_raw.cateName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("cateName")) {
                return
            }
            val oldValue = this.__v_raw.cateName
            this.__v_raw.cateName = value
            _tRS(this.__v_raw, "cateName", oldValue, value)
        }
    override var pic: String
        get() = _tRG(this.__v_raw, "pic", this.__v_raw.pic, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("pic")) {
                return
            }
            val oldValue = this.__v_raw.pic
            this.__v_raw.pic = value
            _tRS(this.__v_raw, "pic", oldValue, value)
        }
    override var pid: Number
        get() = _tRG(this.__v_raw, "pid", this.__v_raw.pid, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("pid")) {
                return
            }
            val oldValue = this.__v_raw.pid
            this.__v_raw.pid = value
            _tRS(this.__v_raw, "pid", oldValue, value)
        }
    init {
        this.__v_raw = __v_raw
    }
}
