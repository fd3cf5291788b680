/*
 * Wraps a FeedSwiperSlot so that every property read and write goes to the wrapped raw object.
 * Reads go through _tRG with the readonly and shallow flags. Writes stop first at __v_canSet, then
 * store the value on the raw object and pass the old and new values to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class FeedSwiperSlotReactiveObject : FeedSwiperSlot, IUTSReactive<FeedSwiperSlot> {
  override var __v_raw: FeedSwiperSlot
  override var __v_isReadonly: Boolean
  override var __v_isShallow: Boolean
  override var __v_skip: Boolean
  /**
   * The copied values only fill the superclass's own fields, which the overridden accessors below
   * never read.
   */
  constructor(__v_raw: FeedSwiperSlot, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.key, __v_raw.dataIndex, __v_raw.item) {
    this.__v_raw = __v_raw;
    this.__v_isReadonly = __v_isReadonly;
    this.__v_isShallow = __v_isShallow;
    this.__v_skip = __v_skip;
  }
  /**
   * The new wrapper shares the same raw object and changes only the three flags.
   */
  override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): FeedSwiperSlotReactiveObject {
    return FeedSwiperSlotReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
  }
  override var key: String
    get() {
      return _tRG(__v_raw, "key", __v_raw.key, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      // A refused write returns silently, leaving the raw value unchanged and calling no _tRS.
      if (!__v_canSet("key")) {
        return;
      }
      var oldValue = __v_raw.key
      __v_raw.key = value
      _tRS(__v_raw, "key", oldValue, value)
    }
  override var dataIndex: Number
    get() {
      return _tRG(__v_raw, "dataIndex", __v_raw.dataIndex, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      if (!__v_canSet("dataIndex")) {
        return;
      }
      var oldValue = __v_raw.dataIndex
      __v_raw.dataIndex = value
      _tRS(__v_raw, "dataIndex", oldValue, value)
    }
  override var item: RecommendItem?
    get() {
      return _tRG(__v_raw, "item", __v_raw.item, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      if (!__v_canSet("item")) {
        return;
      }
      var oldValue = __v_raw.item
      __v_raw.item = value
      _tRS(__v_raw, "item", oldValue, value)
    }
}
