/*
 * Wraps a FilterTabItem so that key, label and count are read from and written to the wrapped raw
 * object. Getters go through _tRG. Setters first check __v_canSet, then store the value on the raw
 * object and pass the old and new values to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class FilterTabItemReactiveObject : FilterTabItem, IUTSReactive<FilterTabItem> {
  override var __v_raw: FilterTabItem
  override var __v_isReadonly: Boolean
  override var __v_isShallow: Boolean
  override var __v_skip: Boolean
  /**
   * The values passed to the superclass only fill fields that the overridden accessors ignore.
   */
  constructor(__v_raw: FilterTabItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.key, __v_raw.label, __v_raw.count) {
    this.__v_raw = __v_raw;
    this.__v_isReadonly = __v_isReadonly;
    this.__v_isShallow = __v_isShallow;
    this.__v_skip = __v_skip;
  }
  /**
   * Returns a new wrapper over the same raw object, so the old and new wrappers see each other's
   * writes.
   */
  override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): FilterTabItemReactiveObject {
    return FilterTabItemReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
  }
  override var key: String
    get() {
      return _tRG(__v_raw, "key", __v_raw.key, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      // If the write is refused, the setter returns without storing the value or calling _tRS.
      if (!__v_canSet("key")) {
        return;
      }
      var oldValue = __v_raw.key
      __v_raw.key = value
      _tRS(__v_raw, "key", oldValue, value)
    }
  override var label: String
    get() {
      return _tRG(__v_raw, "label", __v_raw.label, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      if (!__v_canSet("label")) {
        return;
      }
      var oldValue = __v_raw.label
      __v_raw.label = value
      _tRS(__v_raw, "label", oldValue, value)
    }
  override var count: Number
    get() {
      return _tRG(__v_raw, "count", __v_raw.count, __v_isReadonly, __v_isShallow);
    }
    set(value) {
      if (!__v_canSet("count")) {
        return;
      }
      // The old value is captured before the raw field is overwritten, so _tRS receives both
      // values.
      var oldValue = __v_raw.count
      __v_raw.count = value
      _tRS(__v_raw, "count", oldValue, value)
    }
}
