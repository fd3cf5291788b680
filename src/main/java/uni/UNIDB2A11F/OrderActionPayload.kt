/*
 * Wraps an optional OrderInput; order stays null unless one is passed.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class OrderActionPayload(
    order: OrderInput? = null
) : UTSObject() {
    open var order: OrderInput? = null
    init {
        this.order = order
    }
}
