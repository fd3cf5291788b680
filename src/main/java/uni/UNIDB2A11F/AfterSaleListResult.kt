/*
 * Holds a list of AfterSaleListItem objects with a separate total number; the total is set on its
 * own and need not equal the list size, and both fields are @JsonNotNull.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class AfterSaleListResult : UTSObject {
    @JsonNotNull
    open var list: UTSArray<AfterSaleListItem>
    @JsonNotNull
    open var total: Number
    constructor(list: UTSArray<AfterSaleListItem>, total: Number) : super() {
        this.list = list
        this.total = total
    }
}
