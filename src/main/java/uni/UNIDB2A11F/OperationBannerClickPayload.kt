/*
 * Pairs a clicked OperationBanner with its position; both fields are marked @JsonNotNull.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OperationBannerClickPayload(
    @JsonNotNull
    open var item: OperationBanner,
    @JsonNotNull
    open var index: Number
) : UTSObject()
