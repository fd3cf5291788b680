/*
 * One dictionary entry parsed from server JSON; label is copied from name first, and value is what
 * Dict.getItem matches.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DictItem (
    @JsonNotNull
    open var id: Number,
    @JsonNotNull
    open var typeId: Number,
    @JsonNotNull
    open var label: String,
    @JsonNotNull
    open var name: String,
    @JsonNotNull
    open var value: Any,
    @JsonNotNull
    open var orderNum: Number,
    open var parentId: Number? = null
): UTSObject()
