/*
 * Holds three required strings that describe the outcome of creating an order.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OrderCreateResult (
    @JsonNotNull var orderId: String,
    @JsonNotNull var limitType: String,
    @JsonNotNull var message: String
) : UTSObject()
