/*
 * Holds a refund's title and subtitle text, both required non-null strings.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RefundStatusDisplay (
    @JsonNotNull
    open var statusTitle: String,
    @JsonNotNull
    open var statusSubtitle: String,
) : UTSObject()
