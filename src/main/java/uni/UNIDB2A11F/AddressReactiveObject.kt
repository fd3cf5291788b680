/*
 * Wraps one Address so that property reads and writes go through the reactive layer instead of
 * straight to the object. Every overridden property works on the wrapped __v_raw, not on the
 * values handed to the superclass. A read passes the key, the current raw value and the readonly
 * and shallow flags to _tRG, and returns what _tRG returns. A write first asks __v_canSet. If
 * allowed, it saves the old value, assigns the new one to __v_raw and passes both to _tRS.
 * __v_clone builds a second proxy over the same raw Address with other flags.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

// Reactive proxy over an Address: reads are tracked through _tRG, writes go to the raw object and are reported through _tRS.
internal class AddressReactiveObject : Address, IUTSReactive<Address> {
    @Suppress("USELESS_CAST")
    override var __v_raw: Address;
    override var __v_isReadonly: Boolean;
    override var __v_isShallow: Boolean;
    override var __v_skip: Boolean;
    /**
     * The superclass needs all twelve Address values, so they are copied from __v_raw once, here.
     * The accessors below ignore that copy and go to __v_raw on every call, so later changes to
     * __v_raw are still seen.
     */
    constructor(__v_raw: Address, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.addressId, __v_raw.realName, __v_raw.phone, __v_raw.province, __v_raw.city, __v_raw.district, __v_raw.detail, __v_raw.isDefault, __v_raw.area, __v_raw.latitude, __v_raw.longitude, __v_raw.formattedAddress) {
        this.__v_raw = __v_raw;
        this.__v_isReadonly = __v_isReadonly;
        this.__v_isShallow = __v_isShallow;
        this.__v_skip = __v_skip;
    }
    /**
     * The clone wraps the same __v_raw, not this proxy, so a write through either proxy changes
     * the one Address they share, and cloning never nests proxies.
     */
    open override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): AddressReactiveObject {
        return AddressReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override  var addressId: Any
        get() {
            // The raw value is read at call time and passed with the key "addressId", so the
            // result is whatever _tRG yields for it under this proxy's flags.
            return _tRG(__v_raw, "addressId", __v_raw.addressId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet refuses, the setter returns quietly: nothing is thrown, __v_raw
            // keeps its value and _tRS is not called.
            if (!this.__v_canSet("addressId")) {
                return
            }
            // The old value must be saved before the assignment because _tRS receives both values.
            // For example, changing addressId from 5 to 7 calls _tRS with 5 and 7; without this
            // step it would get 7 twice.
            var rawValue = __v_raw.addressId;
            __v_raw.addressId = value;
            _tRS(__v_raw, "addressId", rawValue, value);
        }
    
    override  var realName: String
        get() {
            return _tRG(__v_raw, "realName", __v_raw.realName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("realName")) {
                return
            }
            var rawValue = __v_raw.realName;
            __v_raw.realName = value;
            _tRS(__v_raw, "realName", rawValue, value);
        }
    
    override  var phone: String
        get() {
            return _tRG(__v_raw, "phone", __v_raw.phone, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("phone")) {
                return
            }
            var rawValue = __v_raw.phone;
            __v_raw.phone = value;
            _tRS(__v_raw, "phone", rawValue, value);
        }
    
    override  var province: String
        get() {
            return _tRG(__v_raw, "province", __v_raw.province, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("province")) {
                return
            }
            var rawValue = __v_raw.province;
            __v_raw.province = value;
            _tRS(__v_raw, "province", rawValue, value);
        }
    
    override  var city: String
        get() {
            return _tRG(__v_raw, "city", __v_raw.city, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("city")) {
                return
            }
            var rawValue = __v_raw.city;
            __v_raw.city = value;
            _tRS(__v_raw, "city", rawValue, value);
        }
    
    override  var district: String
        get() {
            return _tRG(__v_raw, "district", __v_raw.district, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("district")) {
                return
            }
            var rawValue = __v_raw.district;
            __v_raw.district = value;
            _tRS(__v_raw, "district", rawValue, value);
        }
    
    override  var detail: String
        get() {
            return _tRG(__v_raw, "detail", __v_raw.detail, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("detail")) {
                return
            }
            var rawValue = __v_raw.detail;
            __v_raw.detail = value;
            _tRS(__v_raw, "detail", rawValue, value);
        }
    
    /**
     * isDefault is nullable, so null can be stored here and is passed to _tRS like any other
     * value.
     */
    override  var isDefault: Number?
        get() {
            return _tRG(__v_raw, "isDefault", __v_raw.isDefault, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("isDefault")) {
                return
            }
            var rawValue = __v_raw.isDefault;
            __v_raw.isDefault = value;
            _tRS(__v_raw, "isDefault", rawValue, value);
        }
    
    /**
     * Only replacing the whole area array goes through this setter and _tRS; changing elements
     * inside the array returned by the getter never reaches this setter.
     */
    override  var area: UTSArray<Any>?
        get() {
            return _tRG(__v_raw, "area", __v_raw.area, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("area")) {
                return
            }
            var rawValue = __v_raw.area;
            __v_raw.area = value;
            _tRS(__v_raw, "area", rawValue, value);
        }
    
    override  var latitude: Any?
        get() {
            return _tRG(__v_raw, "latitude", __v_raw.latitude, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("latitude")) {
                return
            }
            var rawValue = __v_raw.latitude;
            __v_raw.latitude = value;
            _tRS(__v_raw, "latitude", rawValue, value);
        }
    
    override  var longitude: Any?
        get() {
            return _tRG(__v_raw, "longitude", __v_raw.longitude, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("longitude")) {
                return
            }
            var rawValue = __v_raw.longitude;
            __v_raw.longitude = value;
            _tRS(__v_raw, "longitude", rawValue, value);
        }
    
    /**
     * This is the last of the twelve properties, and each repeats the same steps with its own name
     * as the key string.
     */
    override  var formattedAddress: String?
        get() {
            return _tRG(__v_raw, "formattedAddress", __v_raw.formattedAddress, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("formattedAddress")) {
                return
            }
            var rawValue = __v_raw.formattedAddress;
            __v_raw.formattedAddress = value;
            _tRS(__v_raw, "formattedAddress", rawValue, value);
        }
    
}
