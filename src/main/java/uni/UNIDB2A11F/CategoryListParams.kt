package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Parameters for requesting a list of categories.
 */
open class CategoryListParams (
    @JsonNotNull
    open var level: Number,
    @JsonNotNull
    open var type: Number,
    @JsonNotNull
    open var pid: Number
) : UTSObject()
