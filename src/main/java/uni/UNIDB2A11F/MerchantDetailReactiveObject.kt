/*
 * Wraps a MerchantDetail so every field read and write goes through the object held in __v_raw,
 * not through the wrapper's own inherited copies. MerchantDetail.__v_create builds it, and
 * __v_clone makes another wrapper over the same raw object with different flags. Each getter
 * passes the raw value and the readonly and shallow flags to _tRG and returns its result. Each
 * setter first checks __v_canSet, then writes the raw object and reports old and new values to
 * _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * The raw field values go to the superclass constructor only to satisfy it; the overriding
 * accessors below never read those inherited copies.
 */
class MerchantDetailReactiveObject(
  __v_raw: MerchantDetail,
  __v_isReadonly: Boolean,
  __v_isShallow: Boolean,
  __v_skip: Boolean
) : MerchantDetail(__v_raw.merId,__v_raw.merName,__v_raw.merAvatar,__v_raw.serviceScore,__v_raw.sales,__v_raw.intention), IUTSReactive<MerchantDetail> {
  override var __v_raw: MerchantDetail = __v_raw;
  override var __v_isReadonly: Boolean = __v_isReadonly;
  override var __v_isShallow: Boolean = __v_isShallow;
  override var __v_skip: Boolean = __v_skip;
  /**
   * Clones share __v_raw, so a write through one wrapper is seen through every other wrapper over
   * the same MerchantDetail.
   */
  override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): MerchantDetailReactiveObject {
    return MerchantDetailReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
  }
  override var merId: Any?
    get() {
      return _tRG(__v_raw, "merId", __v_raw.merId, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      // When __v_canSet refuses the key, the assignment is dropped: the raw object stays unchanged
      // and _tRS is never called.
      if (!__v_canSet("merId")) {
        return
      }
      // The old value is read before overwriting so that _tRS receives both values; for example,
      // replacing merId 5 with 7 passes 5 and then 7.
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
  override var serviceScore: Any?
    get() {
      return _tRG(__v_raw, "serviceScore", __v_raw.serviceScore, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("serviceScore")) {
        return
      }
      val oldValue = __v_raw.serviceScore
      __v_raw.serviceScore = value
      _tRS(__v_raw, "serviceScore", oldValue, value)
    }
  override var sales: Number?
    get() {
      return _tRG(__v_raw, "sales", __v_raw.sales, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("sales")) {
        return
      }
      val oldValue = __v_raw.sales
      __v_raw.sales = value
      _tRS(__v_raw, "sales", oldValue, value)
    }
  override var intention: Any?
    get() {
      return _tRG(__v_raw, "intention", __v_raw.intention, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("intention")) {
        return
      }
      val oldValue = __v_raw.intention
      __v_raw.intention = value
      _tRS(__v_raw, "intention", oldValue, value)
    }
}
