/*
 * Basic merchant record with a required id and name and an optional avatar, which can produce a
 * reactive wrapper of itself.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class Merchant(
  @JsonNotNull
  open var merId: Any,
  @JsonNotNull
  open var merName: String,
  open var merAvatar: String? = null
) : UTSReactiveObject() {
  override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
    return MerchantReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
  }
}
