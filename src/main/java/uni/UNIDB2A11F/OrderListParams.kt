package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 获取订单列表参数
 */
open class OrderListParams(
    open var status: Any? = null,
    open var paid: Any? = null,
    @JsonNotNull
    open var page: Number,
    @JsonNotNull
    open var limit: Number
) : UTSObject()
