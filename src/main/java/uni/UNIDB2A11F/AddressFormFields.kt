/*
 * Pairs a list of region strings with a list of area JSON objects, both required.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class AddressFormFields(
	@JsonNotNull open var region: UTSArray<String>,
	@JsonNotNull open var areaData: UTSArray<UTSJSONObject>
) : UTSObject()
