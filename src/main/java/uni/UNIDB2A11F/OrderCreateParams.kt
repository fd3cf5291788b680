/*
 * Groups the inputs for creating an order into one object. Only useIntegral has a default, false;
 * all other fields must be passed, and addressId and the elements of cartId are typed Any.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class OrderCreateParams (
    @JsonNotNull var cartId: UTSArray<Any>,
    @JsonNotNull var addressId: Any,
    @JsonNotNull var useCoupon: UTSArray<String>,
    @JsonNotNull var useIntegral: Boolean = false,
    @JsonNotNull var receiptData: UTSArray<String>,
    @JsonNotNull var extend: UTSJSONObject,
    @JsonNotNull var mark: UTSJSONObject,
    @JsonNotNull var payType: String,
    @JsonNotNull var key: String,
    @JsonNotNull var post: UTSJSONObject
) : UTSObject()
