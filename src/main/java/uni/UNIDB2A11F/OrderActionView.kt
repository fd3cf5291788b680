/*
 * Holds display flags, all false by default, and a required merchantPhone string. Extending
 * UTSReactiveObject lets the framework wrap it: __v_create returns an
 * OrderActionViewReactiveObject around this instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class OrderActionView (
    @JsonNotNull open var reverseLayout: Boolean = false,
    @JsonNotNull open var showCancelPay: Boolean = false,
    @JsonNotNull open var showTailPay: Boolean = false,
    @JsonNotNull open var showConfirmReceipt: Boolean = false,
    @JsonNotNull open var showDelete: Boolean = false,
    @JsonNotNull open var showAfterSale: Boolean = false,
    @JsonNotNull open var showBackHome: Boolean = false,
    @JsonNotNull open var showRefund: Boolean = false,
    @JsonNotNull open var showExchange: Boolean = false,
    @JsonNotNull open var showBuyAgain: Boolean = false,
    @JsonNotNull open var showContactMerchant: Boolean = false,
    @JsonNotNull open var merchantPhone: String
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        // The wrapper stores this instance as its raw target, so writes made through the wrapper
        // change this object's fields.
        return OrderActionViewReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
