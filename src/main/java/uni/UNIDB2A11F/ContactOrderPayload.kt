/*
 * Pairs a required phone number with an optional order.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ContactOrderPayload constructor(open var order: OrderInput? = null, @JsonNotNull open var phone: String) : UTSObject()
