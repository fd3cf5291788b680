/*
 * Carries one page of orders; list and total are marked non-null for JSON mapping, while page,
 * size and totalPages may be absent.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class OrderListResult(
    @JsonNotNull
    open var list: UTSArray<Order>,
    @JsonNotNull
    open var total: Number,
    open var page: Number? = null,
    open var size: Number? = null,
    open var totalPages: Number? = null
) : UTSObject()
