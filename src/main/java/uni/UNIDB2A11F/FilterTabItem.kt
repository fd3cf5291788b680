/*
 * Describes a filter tab with a key, a label and a numeric count, and can produce a reactive
 * wrapper of itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class FilterTabItem(
  @JsonNotNull
  open var key: String,
  @JsonNotNull
  open var label: String,
  @JsonNotNull
  open var count: Number
) : UTSReactiveObject() {
  /**
   * The wrapper gets this instance as its raw object, so writes made through the wrapper change
   * this object.
   */
  override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
    return FilterTabItemReactiveObject(this, __v_isReadonly = __v_isReadonly, __v_isShallow = __v_isShallow, __v_skip = __v_skip);
  }
}
