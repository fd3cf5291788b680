/*
 * Holds one address record as a reactive object. The seven fields marked @JsonNotNull are
 * non-null, while isDefault, area, latitude, longitude and formattedAddress are nullable and
 * default to null, so callers may leave them out.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class Address(
	@JsonNotNull open var addressId: Any,
	@JsonNotNull open var realName: String,
	@JsonNotNull open var phone: String,
	@JsonNotNull open var province: String,
	@JsonNotNull open var city: String,
	@JsonNotNull open var district: String,
	@JsonNotNull open var detail: String,
	open var isDefault: Number? = null,
	open var area: UTSArray<Any>? = null,
	open var latitude: Any? = null,
	open var longitude: Any? = null,
	open var formattedAddress: String? = null
) : UTSReactiveObject() {
	/**
	 * Hands this instance and the three flags to AddressReactiveObject rather than returning
	 * itself.
	 */
	override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
		return AddressReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
	}
}
