/*
 * Wraps an AddressListItem so that every property access goes through reactive helpers. Each
 * getter passes the raw object, the field name, its current value and the readonly and shallow
 * flags to _tRG, and returns the result. Each setter first asks __v_canSet, then writes the raw
 * object, then passes the old and new values to _tRS. All twelve properties are overridden to use
 * __v_raw, so these accessors never read the inherited backing fields.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

@Suppress("USELESS_CAST", "UNUSED_GLOBAL_DECLARATION")
class AddressListItemReactiveObject : AddressListItem, IUTSReactive<AddressListItem> {
	/**
	 * This is the wrapped item that holds the real field values, and clones share it.
	 */
	override var __v_raw: AddressListItem
	override var __v_isReadonly: Boolean
	override var __v_isShallow: Boolean
	override var __v_skip: Boolean
	/**
	 * The raw item's current values go to the superclass constructor because AddressListItem has
	 * no no-argument form. Later writes to the raw item leave those inherited fields stale, but
	 * nothing here reads them.
	 */
	constructor(__v_raw: AddressListItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.addressId, __v_raw.realName, __v_raw.phone, __v_raw.province, __v_raw.city, __v_raw.district, __v_raw.detail, __v_raw.isDefault, __v_raw.area, __v_raw.latitude, __v_raw.longitude, __v_raw.formattedAddress) {
		this.__v_raw = __v_raw
		this.__v_isReadonly = __v_isReadonly
		this.__v_isShallow = __v_isShallow
		this.__v_skip = __v_skip
	}
	/**
	 * Returns a new wrapper over the same raw item with new flags, so a readonly clone and a
	 * writable one see each other's writes.
	 */
	override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): AddressListItemReactiveObject {
		return AddressListItemReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
	}
	override var addressId: Any
		get() {
			// The getter reads the raw item's current value each time, so a write made directly on
			// the raw item shows up on the next get.
			return _tRG(__v_raw, "addressId", __v_raw.addressId, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			// When __v_canSet returns false, the assignment is dropped without an exception and
			// without calling _tRS.
			if (!__v_canSet("addressId")) {
				return
			}
			// The old value must be captured before the write so that _tRS gets both values; for
			// example, setting addressId from 1 to 2 passes 1 as old and 2 as new.
			var _old_value = __v_raw.addressId
			__v_raw.addressId = value
			// _tRS runs after the raw write, so anything it leads to that reads __v_raw already
			// sees the new value.
			_tRS(__v_raw, "addressId", _old_value, value)
		}
	override var realName: String
		get() {
			return _tRG(__v_raw, "realName", __v_raw.realName, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("realName")) {
				return
			}
			var _old_value = __v_raw.realName
			__v_raw.realName = value
			_tRS(__v_raw, "realName", _old_value, value)
		}
	override var phone: String
		get() {
			return _tRG(__v_raw, "phone", __v_raw.phone, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("phone")) {
				return
			}
			var _old_value = __v_raw.phone
			__v_raw.phone = value
			_tRS(__v_raw, "phone", _old_value, value)
		}
	override var province: String
		get() {
			return _tRG(__v_raw, "province", __v_raw.province, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("province")) {
				return
			}
			var _old_value = __v_raw.province
			__v_raw.province = value
			_tRS(__v_raw, "province", _old_value, value)
		}
	override var city: String
		get() {
			return _tRG(__v_raw, "city", __v_raw.city, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("city")) {
				return
			}
			var _old_value = __v_raw.city
			__v_raw.city = value
			_tRS(__v_raw, "city", _old_value, value)
		}
	override var district: String
		get() {
			return _tRG(__v_raw, "district", __v_raw.district, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("district")) {
				return
			}
			var _old_value = __v_raw.district
			__v_raw.district = value
			_tRS(__v_raw, "district", _old_value, value)
		}
	override var detail: String
		get() {
			return _tRG(__v_raw, "detail", __v_raw.detail, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("detail")) {
				return
			}
			var _old_value = __v_raw.detail
			__v_raw.detail = value
			_tRS(__v_raw, "detail", _old_value, value)
		}
	/**
	 * Each remaining field repeats the same get and set pattern. Nullable fields such as isDefault
	 * follow it too, so null can be stored on the raw item and handed to _tRS as an old or new
	 * value.
	 */
	override var isDefault: Number?
		get() {
			return _tRG(__v_raw, "isDefault", __v_raw.isDefault, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("isDefault")) {
				return
			}
			var _old_value = __v_raw.isDefault
			__v_raw.isDefault = value
			_tRS(__v_raw, "isDefault", _old_value, value)
		}
	override var area: UTSArray<Any>?
		get() {
			return _tRG(__v_raw, "area", __v_raw.area, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("area")) {
				return
			}
			var _old_value = __v_raw.area
			__v_raw.area = value
			_tRS(__v_raw, "area", _old_value, value)
		}
	override var latitude: Any?
		get() {
			return _tRG(__v_raw, "latitude", __v_raw.latitude, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("latitude")) {
				return
			}
			var _old_value = __v_raw.latitude
			__v_raw.latitude = value
			_tRS(__v_raw, "latitude", _old_value, value)
		}
	override var longitude: Any?
		get() {
			return _tRG(__v_raw, "longitude", __v_raw.longitude, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("longitude")) {
				return
			}
			var _old_value = __v_raw.longitude
			__v_raw.longitude = value
			_tRS(__v_raw, "longitude", _old_value, value)
		}
	/**
	 * formattedAddress stays non-null here, as in AddressListItem, so this setter accepts only a
	 * String.
	 */
	override var formattedAddress: String
		get() {
			return _tRG(__v_raw, "formattedAddress", __v_raw.formattedAddress, __v_isReadonly, __v_isShallow)
		}
		set(value) {
			if (!__v_canSet("formattedAddress")) {
				return
			}
			var _old_value = __v_raw.formattedAddress
			__v_raw.formattedAddress = value
			_tRS(__v_raw, "formattedAddress", _old_value, value)
		}
}
