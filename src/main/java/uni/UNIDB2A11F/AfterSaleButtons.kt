/*
 * Carries three flags, each false unless passed in, for showing after-sale, refund and exchange
 * actions; @JsonNotNull marks every one as never null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class AfterSaleButtons : UTSObject {
    @JsonNotNull
    open var showAfterSale: Boolean = false
    @JsonNotNull
    open var showRefund: Boolean = false
    @JsonNotNull
    open var showExchange: Boolean = false
    constructor(showAfterSale: Boolean = false, showRefund: Boolean = false, showExchange: Boolean = false) {
        this.showAfterSale = showAfterSale
        this.showRefund = showRefund
        this.showExchange = showExchange
    }
}
