/*
 * Wraps an OrderActionView so that each property read and write goes through the framework's
 * reactive hooks. The constructor copies the raw object's current values into the inherited
 * fields, but the overridden accessors here never use those fields; they read and write __v_raw
 * instead. Getters pass the raw value through _tRG together with the readonly and shallow flags.
 * Setters first ask __v_canSet, then write the raw field and hand the old and new values to _tRS.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class OrderActionViewReactiveObject : OrderActionView, IUTSReactive<OrderActionView> {
  /**
   * Builds a new wrapper over the same raw object with the given flags, so a clone shares its
   * state with this wrapper and with any other clone.
   */
  override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): OrderActionViewReactiveObject {
    return OrderActionViewReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
  }
  override var __v_isReadonly: Boolean = false;
  override var __v_isShallow: Boolean = false;
  override var __v_skip: Boolean = false;
  /**
   * The wrapped object; every accessor below reads or writes it rather than the inherited fields.
   */
  override var __v_raw: OrderActionView;
  /**
   * super(...) needs values at construction, so the raw values are passed along. The body then
   * overwrites the flag defaults declared above and sets the raw reference.
   */
  constructor(__v_raw: OrderActionView, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.reverseLayout, __v_raw.showCancelPay, __v_raw.showTailPay, __v_raw.showConfirmReceipt, __v_raw.showDelete, __v_raw.showAfterSale, __v_raw.showBackHome, __v_raw.showRefund, __v_raw.showExchange, __v_raw.showBuyAgain, __v_raw.showContactMerchant, __v_raw.merchantPhone) {
    this.__v_isReadonly = __v_isReadonly
    this.__v_isShallow = __v_isShallow
    this.__v_skip = __v_skip
    this.__v_raw = __v_raw
  }
  override var reverseLayout: Boolean
    get() {
      // _tRG receives the raw object, the key name, the current raw value and the readonly and
      // shallow flags, and callers see whatever it returns.
      return _tRG(__v_raw, "reverseLayout", __v_raw.reverseLayout, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      // When __v_canSet refuses, the setter returns without touching the raw object or calling
      // _tRS, so the write is silently dropped.
      if (!__v_canSet("reverseLayout")) {
        return
      }
      // The old value is captured before the write so that _tRS gets both values; changing false
      // to true passes oldValue false and value true.
      val oldValue = __v_raw.reverseLayout
      __v_raw.reverseLayout = value
      // _tRS runs only after the raw field already holds the new value.
      _tRS(__v_raw, "reverseLayout", oldValue, value)
    }
  override var showCancelPay: Boolean
    get() {
      return _tRG(__v_raw, "showCancelPay", __v_raw.showCancelPay, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showCancelPay")) {
        return
      }
      val oldValue = __v_raw.showCancelPay
      __v_raw.showCancelPay = value
      _tRS(__v_raw, "showCancelPay", oldValue, value)
    }
  override var showTailPay: Boolean
    get() {
      return _tRG(__v_raw, "showTailPay", __v_raw.showTailPay, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showTailPay")) {
        return
      }
      val oldValue = __v_raw.showTailPay
      __v_raw.showTailPay = value
      _tRS(__v_raw, "showTailPay", oldValue, value)
    }
  override var showConfirmReceipt: Boolean
    get() {
      return _tRG(__v_raw, "showConfirmReceipt", __v_raw.showConfirmReceipt, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showConfirmReceipt")) {
        return
      }
      val oldValue = __v_raw.showConfirmReceipt
      __v_raw.showConfirmReceipt = value
      _tRS(__v_raw, "showConfirmReceipt", oldValue, value)
    }
  override var showDelete: Boolean
    get() {
      return _tRG(__v_raw, "showDelete", __v_raw.showDelete, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showDelete")) {
        return
      }
      val oldValue = __v_raw.showDelete
      __v_raw.showDelete = value
      _tRS(__v_raw, "showDelete", oldValue, value)
    }
  override var showAfterSale: Boolean
    get() {
      return _tRG(__v_raw, "showAfterSale", __v_raw.showAfterSale, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showAfterSale")) {
        return
      }
      val oldValue = __v_raw.showAfterSale
      __v_raw.showAfterSale = value
      _tRS(__v_raw, "showAfterSale", oldValue, value)
    }
  override var showBackHome: Boolean
    get() {
      return _tRG(__v_raw, "showBackHome", __v_raw.showBackHome, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showBackHome")) {
        return
      }
      val oldValue = __v_raw.showBackHome
      __v_raw.showBackHome = value
      _tRS(__v_raw, "showBackHome", oldValue, value)
    }
  override var showRefund: Boolean
    get() {
      return _tRG(__v_raw, "showRefund", __v_raw.showRefund, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showRefund")) {
        return
      }
      val oldValue = __v_raw.showRefund
      __v_raw.showRefund = value
      _tRS(__v_raw, "showRefund", oldValue, value)
    }
  override var showExchange: Boolean
    get() {
      return _tRG(__v_raw, "showExchange", __v_raw.showExchange, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showExchange")) {
        return
      }
      val oldValue = __v_raw.showExchange
      __v_raw.showExchange = value
      _tRS(__v_raw, "showExchange", oldValue, value)
    }
  override var showBuyAgain: Boolean
    get() {
      return _tRG(__v_raw, "showBuyAgain", __v_raw.showBuyAgain, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showBuyAgain")) {
        return
      }
      val oldValue = __v_raw.showBuyAgain
      __v_raw.showBuyAgain = value
      _tRS(__v_raw, "showBuyAgain", oldValue, value)
    }
  override var showContactMerchant: Boolean
    get() {
      return _tRG(__v_raw, "showContactMerchant", __v_raw.showContactMerchant, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("showContactMerchant")) {
        return
      }
      val oldValue = __v_raw.showContactMerchant
      __v_raw.showContactMerchant = value
      _tRS(__v_raw, "showContactMerchant", oldValue, value)
    }
  /**
   * Follows the same get and set pattern as the boolean flags, with each key string matching its
   * property name; renaming a property means changing its key strings as well.
   */
  override var merchantPhone: String
    get() {
      return _tRG(__v_raw, "merchantPhone", __v_raw.merchantPhone, __v_isReadonly, __v_isShallow)
    }
    set(value) {
      if (!__v_canSet("merchantPhone")) {
        return
      }
      val oldValue = __v_raw.merchantPhone
      __v_raw.merchantPhone = value
      _tRS(__v_raw, "merchantPhone", oldValue, value)
    }
}
