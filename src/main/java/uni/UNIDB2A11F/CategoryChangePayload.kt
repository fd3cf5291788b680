package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Defines the payload for the event when the active category changes.
 */
open class CategoryChangePayload (
    @JsonNotNull
    open var id: Number
) : UTSObject()
