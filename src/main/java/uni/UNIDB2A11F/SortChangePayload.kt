package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 排序变化事件数据
 */
open class SortChangePayload (
    @JsonNotNull
    var value: String,
) : UTSObject()
