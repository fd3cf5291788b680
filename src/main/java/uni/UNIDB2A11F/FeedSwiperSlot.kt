/*
 * Describes one slot with a string key, a numeric data index and an optional item, and can produce
 * a reactive wrapper of itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class FeedSwiperSlot(
  @JsonNotNull
  open var key: String,
  @JsonNotNull
  open var dataIndex: Number,
  open var item: RecommendItem? = null
) : UTSReactiveObject() {
  /**
   * The wrapper gets this instance as its raw object, so writes made through the wrapper change
   * this object.
   */
  override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
    return FeedSwiperSlotReactiveObject(this, __v_isReadonly = __v_isReadonly, __v_isShallow = __v_isShallow, __v_skip = __v_skip);
  }
}
