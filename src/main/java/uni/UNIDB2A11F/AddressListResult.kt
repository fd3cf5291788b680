/*
 * Carries a required list of Address records and an optional total that defaults to null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class AddressListResult(
	@JsonNotNull open var list: UTSArray<Address>,
	open var total: Number? = null
) : UTSObject()
