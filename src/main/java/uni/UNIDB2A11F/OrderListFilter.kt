/*
 * Carries two required, untyped values, status and paid, as a plain UTS object with no reactive
 * wrapper.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OrderListFilter (
    @JsonNotNull var status: Any,
    @JsonNotNull var paid: Any,
) : UTSObject()
