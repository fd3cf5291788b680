/*
 * Wraps a SearchHistoryItem so that reads and writes of id and keyword go through the framework's
 * reactive hooks. Getters pass the raw value to _tRG along with the readonly and shallow flags.
 * Setters check __v_canSet, write to the raw item, then report the change through _tRS. __v_clone
 * builds a new wrapper over the same raw item with different flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * 搜索历史项类型定义
 */
class SearchHistoryItemReactiveObject(__v_raw: SearchHistoryItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): SearchHistoryItem(__v_raw.id, __v_raw.keyword), IUTSReactive<SearchHistoryItem> {
    override var __v_raw: SearchHistoryItem
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): SearchHistoryItemReactiveObject {
        return SearchHistoryItemReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override var id: Any
        get() {
            return _tRG(__v_raw, "id", __v_raw.id, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet returns false, the assignment is dropped silently: the raw item
            // keeps its value and _tRS is not called.
            if (!__v_canSet("id")) {
                return
            }
            // The old value is read before the write so that _tRS receives both the previous and
            // the new id.
            val __v_oldValue = __v_raw.id
            __v_raw.id = value
            _tRS(__v_raw, "id", __v_oldValue, value)
        }
    override var keyword: String
        get() {
            return _tRG(__v_raw, "keyword", __v_raw.keyword, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("keyword")) {
                return
            }
            val __v_oldValue = __v_raw.keyword
            __v_raw.keyword = value
            _tRS(__v_raw, "keyword", __v_oldValue, value)
        }
}
