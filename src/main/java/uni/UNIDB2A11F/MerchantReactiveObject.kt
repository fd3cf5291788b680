/*
 * Gives Merchant the same reactive wrapping as the detail wrapper. Reads pass the raw merId,
 * merName or merAvatar through _tRG with the readonly and shallow flags. Writes, if __v_canSet
 * allows them, update __v_raw and report the old and new values to _tRS. Unlike the detail
 * variant, merId here is a non-null Any.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class MerchantReactiveObject(
  __v_raw: Merchant,
  __v_isReadonly: Boolean,
  __v_isShallow: Boolean,
  __v_skip: Boolean
) : Merchant(__v_raw.merId,__v_raw.merName,__v_raw.merAvatar), IUTSReactive<Merchant> {
  override var __v_raw: Merchant = __v_raw;
  override var __v_isReadonly: Boolean = __v_isReadonly;
  override var __v_isShallow: Boolean = __v_isShallow;
  override var __v_skip: Boolean = __v_skip;
  /**
   * The clone keeps the same raw Merchant, so only the readonly, shallow and skip flags differ
   * from this wrapper.
   */
  override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): MerchantReactiveObject {
    return MerchantReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
  }
  override var merId: Any
    get() {
      return _tRG(__v_raw, "merId", __v_raw.merId, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      // If the key is refused, the raw merchant is left untouched and no change is reported.
      if (!__v_canSet("merId")) {
        return
      }
      val oldValue = __v_raw.merId
      __v_raw.merId = value
      _tRS(__v_raw, "merId", oldValue, value)
    }
  override var merName: String
    get() {
      return _tRG(__v_raw, "merName", __v_raw.merName, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("merName")) {
        return
      }
      val oldValue = __v_raw.merName
      __v_raw.merName = value
      _tRS(__v_raw, "merName", oldValue, value)
    }
  override var merAvatar: String?
    get() {
      return _tRG(__v_raw, "merAvatar", __v_raw.merAvatar, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("merAvatar")) {
        return
      }
      val oldValue = __v_raw.merAvatar
      __v_raw.merAvatar = value
      _tRS(__v_raw, "merAvatar", oldValue, value)
    }
}
