/*
 * One dictionary type: its key and the items stored for it.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class DictData (
    @JsonNotNull
    open var key: String,
    @JsonNotNull
    open var list: UTSArray<DictItem>
): UTSObject()
