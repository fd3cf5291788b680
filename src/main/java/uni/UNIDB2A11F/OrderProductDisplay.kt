package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 订单商品行展示（与当前 UI 模型对齐）
 */
open class OrderProductDisplay(
    @JsonNotNull
    open var lineKey: String,
    @JsonNotNull
    open var image: String,
    @JsonNotNull
    open var displayName: String,
    @JsonNotNull
    open var productPrice: Any,
    @JsonNotNull
    open var productNum: Number,
    @JsonNotNull
    open var skuText: String,
    @JsonNotNull
    open var isRefund: Number,
    @JsonNotNull
    open var isExchange: Number
) : UTSObject()
