/*
 * Has the same fields as Address, except that formattedAddress is required and non-null, so each
 * item must be built with that value. The other optional fields still default to null.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class AddressListItem(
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
	@JsonNotNull open var formattedAddress: String
) : UTSReactiveObject() {
	/**
	 * Wraps this item in AddressListItemReactiveObject with the given flags, and that wrapper
	 * reads and writes through to this instance.
	 */
	override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
		return AddressListItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
	}
}
