/*
 * Carries one order id of any type, null when none is given.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class OrderIdPayload: UTSObject {
    constructor(orderId: Any? = null): super() {
        this.orderId = orderId
    }
    open var orderId: Any? = null
}
