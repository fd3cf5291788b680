package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Represents the structure of the list of categories.
 */
open class CategoryList (
    @JsonNotNull
    open var list: UTSArray<Category>,
    @JsonNotNull
    open var page: Number,
    @JsonNotNull
    open var size: Number,
    @JsonNotNull
    open var total: Number
) : UTSObject()
