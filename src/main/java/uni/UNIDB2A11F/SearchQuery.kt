package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 搜索参数接口定义
 */
open class SearchQuery (
    @JsonNotNull
    var keyword: String,
    @JsonNotNull
    var page: Number,
    @JsonNotNull
    var limit: Number,
    var categoryId: Any? = null,
    var pid: Number? = null,
) : UTSObject()
