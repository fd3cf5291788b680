package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 状态展示信息接口
 */
open class StatusDisplay (
    @JsonNotNull
    var statusText: String,
    @JsonNotNull
    var statusDescription: String,
    @JsonNotNull
    var statusIcon: String,
) : UTSObject()
