/*
 * Fuller merchant record where only merName is required; id, avatar, score, sales and intention
 * may all be null.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class MerchantDetail(
  open var merId: Any? = null,
  @JsonNotNull
  open var merName: String,
  open var merAvatar: String? = null,
  open var serviceScore: Any? = null,
  open var sales: Number? = null,
  open var intention: Any? = null
) : UTSReactiveObject() {
  /**
   * The wrapper keeps this object as its raw target, so writes made through the wrapper land on
   * this instance.
   */
  override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
    return MerchantDetailReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
  }
}
